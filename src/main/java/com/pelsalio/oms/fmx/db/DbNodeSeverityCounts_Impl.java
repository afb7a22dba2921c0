/*
 * Counts active alarms only for the ne ids the caller lists, binding them as one SQL array
 * parameter so the statement text stays the same for any list length.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

import osmdb.common.DbConnection;

public class DbNodeSeverityCounts_Impl implements DbNodeSeverityCounts {
	public DbNodeSeverityCounts_Impl(DbConnection conn) {
		mConn = conn;
	}

	public List getCounts(List neIds) throws SQLException {
		// The ids go in as a bigint array for ANY(?); an empty list matches no row and returns an
		// empty list, and a null list fails at toArray.
		return DbFmxQuery.select(mConn, SQL, DbNodeSeverityCountsTuple::new,
		  mConn.getConnection().createArrayOf("bigint", neIds.toArray()));
	}

	private static final String SQL =
		"SELECT element_id, alarm_state, ack_status, severity, COUNT(*) AS count,"
		  + " MAX(index_time) AS index_time FROM active_alarms WHERE element_id = ANY(?)"
		  + " GROUP BY element_id, alarm_state, ack_status, severity";

	private final DbConnection mConn;
}
