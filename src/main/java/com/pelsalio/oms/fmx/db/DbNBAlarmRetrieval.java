package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * Raised alarms (alarm state 2) in batches of DbNBAlarmRetrievalTuple, by handle. The severity,
 * probable cause and ne vectors list values to exclude; the -999 in an empty one excludes nothing.
 */
public class DbNBAlarmRetrieval extends DbNBRetrieval {
	DbNBAlarmRetrieval(DbConnection conn) {
		super(conn);
	}

	/**
	 * Alarms of the EMS and of every managed element.
	 */
	public Vector getAllEMSAndMEActiveAlarms(Vector severityVec, Vector probCauseVec)
			throws SQLException {
		return open(SELECT + " AND severity NOT IN " + DbFmxQuery.in(severityVec)
		  + " AND probable_cause NOT IN " + DbFmxQuery.in(probCauseVec) + ORDER,
		  severityVec, probCauseVec);
	}

	/**
	 * Alarms of the EMS and of every managed element but the nes listed.
	 */
	public Vector getAllEMSAndMEActiveAlarms(Vector neVec, Vector severityVec, Vector probCauseVec)
			throws SQLException {
		return open(SELECT + " AND element_id NOT IN " + DbFmxQuery.in(neVec)
		  + " AND severity NOT IN " + DbFmxQuery.in(severityVec)
		  + " AND probable_cause NOT IN " + DbFmxQuery.in(probCauseVec) + ORDER,
		  neVec, severityVec, probCauseVec);
	}

	/**
	 * Alarms of one ne.
	 */
	public Vector getAllActiveAlarms(long neId, Vector severityVec, Vector probCauseVec)
			throws SQLException {
		return open(SELECT + " AND element_id = ? AND severity NOT IN " + DbFmxQuery.in(severityVec)
		  + " AND probable_cause NOT IN " + DbFmxQuery.in(probCauseVec) + ORDER,
		  neId, severityVec, probCauseVec);
	}

	/**
	 * Alarms of the EMS itself (source type 13).
	 */
	public Vector getAllEMSSystemActiveAlarms(Vector severityVec) throws SQLException {
		return open(SELECT + " AND source_type = 13 AND severity NOT IN "
		  + DbFmxQuery.in(severityVec) + ORDER, severityVec);
	}

	Object read(ResultSet rs) throws SQLException {
		return new DbNBAlarmRetrievalTuple(rs);
	}

	private static final String SELECT =
		"SELECT *, COUNT(*) OVER () AS total FROM active_alarms WHERE alarm_state = 2";
	private static final String ORDER = " ORDER BY handle";
}
