/*
 * Holds one grouped row of the active TCA count, read by label; DbTcaCounts_Impl passes this
 * constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbTcaCounts.
 */
public class DbTcaCountsTuple {
	public long domainId;
	public short tcaState;
	public short ackStatus;
	public long count;
	public long indexTime;

	DbTcaCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		// tcaState comes from tca_state, the TCA counterpart of an alarm state.
		tcaState = rs.getShort("tca_state");
		ackStatus = rs.getShort("ack_status");
		count = rs.getLong("count");
		indexTime = rs.getLong("index_time");
	}
}
