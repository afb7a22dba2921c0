package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The highest severity stored for a termination point.
 */
public class DbTPStatesTuple {
	public short highestSeverity;

	DbTPStatesTuple(ResultSet rs) throws SQLException {
		highestSeverity = rs.getShort("highest_severity");
	}
}
