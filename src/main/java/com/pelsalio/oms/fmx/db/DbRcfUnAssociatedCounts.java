package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Unassociated root cause rows counted by domain, alarm state and ack status. getCounts gives a
 * List of DbRcfUnAssociatedCountsTuple.
 */
public interface DbRcfUnAssociatedCounts {
	public List getCounts() throws SQLException;
}
