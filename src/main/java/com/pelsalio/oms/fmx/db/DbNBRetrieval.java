package com.pelsalio.oms.fmx.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * A query read in batches of the vector size. The query returns its first batch and keeps its
 * cursor open on the connection (autocommit is off there); getNext returns the next batch, and
 * a batch shorter than the vector size, or empty, ends it. abortGet closes the cursor.
 */
abstract class DbNBRetrieval {
	DbNBRetrieval(DbConnection conn) {
		mConn = conn;
	}

	public void setVectorSize(short vectorSize) {
		mVectorSize = vectorSize;
	}

	public Vector getNext() throws SQLException {
		Vector rows = new Vector();
		while( mResult != null && rows.size() < mVectorSize && mResult.next() ) {
			rows.addElement(read(mResult));
		}
		if( rows.size() < mVectorSize ) {
			abortGet();
		}
		return rows;
	}

	public void abortGet() throws SQLException {
		PreparedStatement statement = mStatement;
		mStatement = null;
		mResult = null;
		if( statement != null ) {
			statement.close();
		}
	}

	/**
	 * Makes one tuple of the current row.
	 */
	abstract Object read(ResultSet rs) throws SQLException;

	/**
	 * Ends a query still open, runs this one and returns its first batch.
	 */
	Vector open(String sql, Object... values) throws SQLException {
		abortGet();
		mStatement = DbFmxQuery.prepare(mConn, sql, values);
		mStatement.setFetchSize(Math.max(mVectorSize, 0));
		mResult = mStatement.executeQuery();
		return getNext();
	}

	private final DbConnection mConn;
	private short mVectorSize = 0;
	private PreparedStatement mStatement = null;
	private ResultSet mResult = null;
}
