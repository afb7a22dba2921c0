/*
 * Holds one grouped row of the unassociated root cause count, read by label;
 * DbRcfUnAssociatedCounts_Impl passes this constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbRcfUnAssociatedCounts.
 */
public class DbRcfUnAssociatedCountsTuple {
	public long domainId;
	public short alarmState;
	public short ackStatus;
	public long count;

	DbRcfUnAssociatedCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		alarmState = rs.getShort("alarm_state");
		ackStatus = rs.getShort("ack_status");
		count = rs.getLong("count");
	}
}
