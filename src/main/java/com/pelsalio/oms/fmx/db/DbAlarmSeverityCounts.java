package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Active alarms counted by domain, alarm group, alarm state, ack status and severity. getCounts
 * gives a List of DbAlarmSeverityCountsTuple.
 */
public interface DbAlarmSeverityCounts {
	public List getCounts() throws SQLException;
}
