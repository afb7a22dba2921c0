package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.Vector;

import osmdb.common.DbConnection;

/**
 * Raised alarms (alarm state 2) by native probable cause.
 */
public class DbAlarmRaised {
	DbAlarmRaised(DbConnection conn) {
		mConn = conn;
	}

	/**
	 * A DbAlarmRaisedTuple for each raised alarm with this probable cause, by element id.
	 */
	public Vector getNodesForRaisedAlarm(String probableCause) throws SQLException {
		return DbFmxQuery.select(mConn, "SELECT element_id FROM active_alarms"
		  + " WHERE alarm_state = 2 AND native_prob_cause = ? ORDER BY element_id",
		  DbAlarmRaisedTuple::new, probableCause);
	}

	/**
	 * Whether an alarm with this probable cause is raised on the element and native EMS name.
	 */
	public boolean isAlarmRaised(long elementId, String nativeEmsName, String probableCause)
			throws SQLException {
		return !DbFmxQuery.select(mConn, "SELECT element_id FROM active_alarms WHERE alarm_state = 2"
		  + " AND element_id = ? AND native_ems_name = ? AND native_prob_cause = ? LIMIT 1",
		  DbAlarmRaisedTuple::new, elementId, nativeEmsName, probableCause).isEmpty();
	}

	private final DbConnection mConn;
}
