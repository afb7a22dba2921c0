/*
 * Holds one grouped row of the active alarm count query, read by column label; DbAlarmCounts_Impl
 * passes this constructor to DbFmxCounts as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbAlarmCounts.
 */
public class DbAlarmCountsTuple {
	public long domainId;
	public short alarmGroup;
	public short alarmState;
	public short ackStatus;
	public long count;
	public long indexTime;

	/**
	 * A SQL NULL in a numeric column reads as 0, as JDBC getLong and getShort do.
	 */
	DbAlarmCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		alarmGroup = rs.getShort("alarm_group");
		alarmState = rs.getShort("alarm_state");
		ackStatus = rs.getShort("ack_status");
		count = rs.getLong("count");
		indexTime = rs.getLong("index_time");
	}
}
