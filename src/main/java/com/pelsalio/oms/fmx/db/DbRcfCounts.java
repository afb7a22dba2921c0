package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Associated root cause rows counted by domain, rcf type, rcf group, alarm state and ack status.
 * getCounts gives a List of DbRcfCountsTuple.
 */
public interface DbRcfCounts {
	public List getCounts() throws SQLException;
}
