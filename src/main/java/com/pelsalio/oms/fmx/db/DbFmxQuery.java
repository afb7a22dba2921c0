package com.pelsalio.oms.fmx.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * Runs the package's queries on a DbConnection, every value bound as a parameter.
 */
final class DbFmxQuery {
	/**
	 * Makes one tuple of the current row.
	 */
	interface Row {
		Object read(ResultSet rs) throws SQLException;
	}

	/**
	 * All rows of the query, one tuple each, in the order the query returns them.
	 */
	static Vector select(DbConnection conn, String sql, Row row, Object... values)
			throws SQLException {
		Vector rows = new Vector();
		try( PreparedStatement ps = prepare(conn, sql, values);
		     ResultSet rs = ps.executeQuery() ) {
			while( rs.next() ) {
				rows.addElement(row.read(rs));
			}
		}
		return rows;
	}

	/**
	 * Binds the values in order; a Vector value stands for as many values as it holds, to match
	 * the marks that in() wrote for it.
	 */
	static PreparedStatement prepare(DbConnection conn, String sql, Object... values)
			throws SQLException {
		PreparedStatement ps = conn.getConnection().prepareStatement(sql);
		try {
			int index = 1;
			for( Object value : values ) {
				if( value instanceof Vector ) {
					for( Object entry : (Vector)value ) {
						ps.setObject(index++, entry);
					}
				} else {
					ps.setObject(index++, value);
				}
			}
		} catch( SQLException e ) {
			ps.close();
			throw e;
		}
		return ps;
	}

	/**
	 * "(?, ?)" for a list of two values.
	 */
	static String in(Vector values) {
		StringBuffer sb = new StringBuffer("(");
		for( int i = 0; i < values.size(); i++ ) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.append(")").toString();
	}

	private DbFmxQuery() {
	}
}
