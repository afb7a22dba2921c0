package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Active alarms counted by domain, alarm group, alarm state and ack status. getCounts gives a List
 * of DbAlarmCountsTuple.
 */
public interface DbAlarmCounts {
	public List getCounts() throws SQLException;
}
