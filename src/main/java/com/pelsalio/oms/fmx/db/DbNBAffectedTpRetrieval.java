package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * The termination points affected by active alarms.
 */
public class DbNBAffectedTpRetrieval {
	DbNBAffectedTpRetrieval(DbConnection conn) {
		mConn = conn;
	}

	/**
	 * A DbNBAffectedTpRetrievalTuple for each tp of each raised alarm, by alarm and tp.
	 */
	public Vector getAllEMSAndMEActiveAlarms() throws SQLException {
		return DbFmxQuery.select(mConn, "SELECT t.* FROM affected_tps t"
		  + " JOIN active_alarms a ON a.handle = t.alarm_handle WHERE a.alarm_state = 2"
		  + " ORDER BY t.alarm_handle, t.source_id", DbNBAffectedTpRetrievalTuple::new);
	}

	private final DbConnection mConn;
}
