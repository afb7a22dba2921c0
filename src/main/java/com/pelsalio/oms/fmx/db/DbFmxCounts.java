package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

import osmdb.common.DbConnection;

/**
 * A count query on the caller's connection, one tuple a group.
 */
abstract class DbFmxCounts {
	DbFmxCounts(DbConnection conn, String sql, DbFmxQuery.Row row) {
		mConn = conn;
		mSql = sql;
		mRow = row;
	}

	public List getCounts() throws SQLException {
		return DbFmxQuery.select(mConn, mSql, mRow);
	}

	private final DbConnection mConn;
	private final String mSql;
	private final DbFmxQuery.Row mRow;
}
