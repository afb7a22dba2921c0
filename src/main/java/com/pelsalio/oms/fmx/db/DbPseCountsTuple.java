/*
 * Holds one grouped row of the protection switch event count, read by label; DbPseCounts_Impl
 * passes this constructor as the row reader.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of DbPseCounts.
 */
public class DbPseCountsTuple {
	public long domainId;
	public short layerRate;
	public short ackStatus;
	public long count;
	/**
	 * Filled from MAX(index_time), the latest index time among the group's events.
	 */
	public long indexTime;

	DbPseCountsTuple(ResultSet rs) throws SQLException {
		domainId = rs.getLong("domain_id");
		layerRate = rs.getShort("layer_rate");
		ackStatus = rs.getShort("ack_status");
		count = rs.getLong("count");
		indexTime = rs.getLong("index_time");
	}
}
