package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Active alarms of the given nes counted by ne, alarm state, ack status and severity. getCounts
 * gives a List of DbNodeSeverityCountsTuple.
 */
public interface DbNodeSeverityCounts {
	public List getCounts(List neIds) throws SQLException;
}
