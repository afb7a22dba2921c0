/*
 * Holds one affected termination point from the affected_tps join in DbNBAffectedTpRetrieval, read
 * by label from the t.* columns.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A termination point affected by an active alarm.
 */
public class DbNBAffectedTpRetrievalTuple {
	public long handle;
	public long sourceId;
	public String sourceNameOne;
	public String nativeEmsName;
	public long connectionId;

	DbNBAffectedTpRetrievalTuple(ResultSet rs) throws SQLException {
		// handle comes from alarm_handle, which the join matches to the alarm's handle.
		handle = rs.getLong("alarm_handle");
		sourceId = rs.getLong("source_id");
		sourceNameOne = rs.getString("source_name_one");
		nativeEmsName = rs.getString("native_ems_name");
		connectionId = rs.getLong("connection_id");
	}
}
