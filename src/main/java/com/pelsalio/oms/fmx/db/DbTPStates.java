package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * The alarm states of termination points.
 */
public class DbTPStates {
	DbTPStates(DbConnection conn) {
		mConn = conn;
	}

	/**
	 * The highest severity stored for the tp, or null when none is stored.
	 */
	public DbTPStatesTuple getHighestSeverityForTpId(long tpId) throws SQLException {
		Vector rows = DbFmxQuery.select(mConn, "SELECT highest_severity FROM tp_states WHERE tp_id = ?",
		                                DbTPStatesTuple::new, tpId);
		return rows.isEmpty() ? null : (DbTPStatesTuple)rows.firstElement();
	}

	private final DbConnection mConn;
}
