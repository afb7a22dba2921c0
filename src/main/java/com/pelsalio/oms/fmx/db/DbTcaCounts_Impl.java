/*
 * Gives DbFmxCounts the grouped active_tcas count query and DbTcaCountsTuple as reader, rerun on
 * each getCounts call.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbTcaCounts_Impl extends DbFmxCounts implements DbTcaCounts {
	public DbTcaCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, tca_state, ack_status, COUNT(*) AS count,"
		  + " MAX(index_time) AS index_time FROM active_tcas"
		  + " GROUP BY domain_id, tca_state, ack_status",
		  DbTcaCountsTuple::new);
	}
}
