package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Active TCAs counted by domain, TCA state and ack status. getCounts gives a List of
 * DbTcaCountsTuple.
 */
public interface DbTcaCounts {
	public List getCounts() throws SQLException;
}
