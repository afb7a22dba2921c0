package com.pelsalio.oms.fmx.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Protection switch events counted by domain, layer rate and ack status. getCounts gives a List of
 * DbPseCountsTuple.
 */
public interface DbPseCounts {
	public List getCounts() throws SQLException;
}
