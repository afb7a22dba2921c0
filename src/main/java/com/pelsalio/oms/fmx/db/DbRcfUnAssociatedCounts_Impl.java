/*
 * Gives DbFmxCounts the count of rcf rows whose associated is false, grouped by domain, state and
 * ack status, rerun on each call.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbRcfUnAssociatedCounts_Impl extends DbFmxCounts implements DbRcfUnAssociatedCounts {
	public DbRcfUnAssociatedCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, alarm_state, ack_status, COUNT(*) AS count"
		  + " FROM rcf WHERE NOT associated GROUP BY domain_id, alarm_state, ack_status",
		  DbRcfUnAssociatedCountsTuple::new);
	}
}
