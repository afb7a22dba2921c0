/*
 * Counts only rcf rows whose associated is true; DbRcfUnAssociatedCounts_Impl counts those where
 * it is false.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

public class DbRcfCounts_Impl extends DbFmxCounts implements DbRcfCounts {
	public DbRcfCounts_Impl(DbConnection conn) {
		super(conn, "SELECT domain_id, rcf_type, rcf_group, alarm_state, ack_status, COUNT(*) AS count"
		  + " FROM rcf WHERE associated"
		  + " GROUP BY domain_id, rcf_type, rcf_group, alarm_state, ack_status",
		  DbRcfCountsTuple::new);
	}
}
