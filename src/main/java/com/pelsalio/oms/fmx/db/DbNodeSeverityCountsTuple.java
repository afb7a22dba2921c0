/*
 * Holds one row of the per-ne severity count, read by label; DbNodeSeverityCounts_Impl passes this
 * constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbNodeSeverityCounts.
 */
public class DbNodeSeverityCountsTuple {
	public long neId;
	public short alarmState;
	public short ackStatus;
	public short alarmSeverity;
	public long count;
	public long indexTime;

	DbNodeSeverityCountsTuple(ResultSet rs) throws SQLException {
		// neId comes from element_id, the ne column the query groups by.
		neId = rs.getLong("element_id");
		alarmState = rs.getShort("alarm_state");
		ackStatus = rs.getShort("ack_status");
		alarmSeverity = rs.getShort("severity");
		count = rs.getLong("count");
		indexTime = rs.getLong("index_time");
	}
}
