/*
 * Gives DbFmxCounts the active_alarms count grouped by severity as well, with
 * DbAlarmSeverityCountsTuple as reader, so getCounts reruns it on each call.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbAlarmSeverityCounts_Impl extends DbFmxCounts implements DbAlarmSeverityCounts {
	public DbAlarmSeverityCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, alarm_group, alarm_state, ack_status, severity, COUNT(*) AS count,"
		  + " MAX(index_time) AS index_time FROM active_alarms"
		  + " GROUP BY domain_id, alarm_group, alarm_state, ack_status, severity",
		  DbAlarmSeverityCountsTuple::new);
	}
}
