/*
 * Holds one grouped row of the per-severity alarm count query, read by column label;
 * DbAlarmSeverityCounts_Impl passes this constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbAlarmSeverityCounts.
 */
public class DbAlarmSeverityCountsTuple {
	public long domainId;
	public short alarmGroup;
	public short alarmState;
	public short ackStatus;
	public short alarmSeverity;
	public long count;
	public long indexTime;

	DbAlarmSeverityCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		alarmGroup = rs.getShort("alarm_group");
		alarmState = rs.getShort("alarm_state");
		ackStatus = rs.getShort("ack_status");
		// The query labels this column severity, so the label differs from the field name
		// alarmSeverity.
		alarmSeverity = rs.getShort("severity");
		count = rs.getLong("count");
		indexTime = rs.getLong("index_time");
	}
}
