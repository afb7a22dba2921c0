/*
 * Gives DbFmxCounts the grouped active_alarms count query and its tuple constructor, so each
 * getCounts call reruns the query.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbAlarmCounts_Impl extends DbFmxCounts implements DbAlarmCounts {
	public DbAlarmCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, alarm_group, alarm_state, ack_status, COUNT(*) AS count,"
		  + " MAX(index_time) AS index_time FROM active_alarms"
		  + " GROUP BY domain_id, alarm_group, alarm_state, ack_status",
		  DbAlarmCountsTuple::new);
	}
}
