package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * Raised TCAs (TCA state 2) in batches of DbNBTcaRetrievalTuple, by handle. The severity and ne
 * vectors list values to exclude; the -999 in an empty one excludes nothing.
 */
public class DbNBTcaRetrieval extends DbNBRetrieval {
	DbNBTcaRetrieval(DbConnection conn) {
		super(conn);
	}

	/**
	 * TCAs of the EMS and of every managed element.
	 */
	public Vector getAllEMSAndMEActiveTcas(Vector severityVec) throws SQLException {
		return open(SELECT + " AND severity NOT IN " + DbFmxQuery.in(severityVec) + ORDER,
		  severityVec);
	}

	/**
	 * TCAs of the EMS and of every managed element but the nes listed.
	 */
	public Vector getAllEMSAndMEActiveTcas(Vector neVec, Vector severityVec) throws SQLException {
		return open(SELECT + " AND element_id NOT IN " + DbFmxQuery.in(neVec)
		  + " AND severity NOT IN " + DbFmxQuery.in(severityVec) + ORDER, neVec, severityVec);
	}

	/**
	 * TCAs of one ne.
	 */
	public Vector getAllActiveTcas(long neId, Vector severityVec) throws SQLException {
		return open(SELECT + " AND element_id = ? AND severity NOT IN "
		  + DbFmxQuery.in(severityVec) + ORDER, neId, severityVec);
	}

	Object read(ResultSet rs) throws SQLException {
		return new DbNBTcaRetrievalTuple(rs);
	}

	private static final String SELECT =
		"SELECT *, COUNT(*) OVER () AS total FROM active_tcas WHERE tca_state = 2";
	private static final String ORDER = " ORDER BY handle";
}
