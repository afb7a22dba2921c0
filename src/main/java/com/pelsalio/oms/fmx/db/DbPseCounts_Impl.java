/*
 * Gives DbFmxCounts the grouped pse_events count query and DbPseCountsTuple as reader, rerun on
 * each getCounts call.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbPseCounts_Impl extends DbFmxCounts implements DbPseCounts {
	public DbPseCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, layer_rate, ack_status, COUNT(*) AS count,"
		  + " MAX(index_time) AS index_time FROM pse_events"
		  + " GROUP BY domain_id, layer_rate, ack_status",
		  DbPseCountsTuple::new);
	}
}
