package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A node on which an alarm is raised.
 */
public class DbAlarmRaisedTuple {
	public long elementId;

	DbAlarmRaisedTuple(ResultSet rs) throws SQLException {
		elementId = rs.getLong("element_id");
	}
}
