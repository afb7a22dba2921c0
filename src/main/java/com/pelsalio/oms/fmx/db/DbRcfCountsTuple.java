/*
 * Holds one grouped row of the associated root cause count, read by label; DbRcfCounts_Impl passes
 * this constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbRcfCounts.
 */
public class DbRcfCountsTuple {
	public long domainId;
	public long rcfType;
	public short rcfGroup;
	public short alarmState;
	public short ackStatus;
	/**
	 * There is no indexTime here, because the rcf count query selects no index_time column.
	 */
	public long count;

	DbRcfCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		rcfType = rs.getLong("rcf_type");
		rcfGroup = rs.getShort("rcf_group");
		alarmState = rs.getShort("alarm_state");
		ackStatus = rs.getShort("ack_status");
		count = rs.getLong("count");
	}
}
