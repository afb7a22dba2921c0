/*
 * Holds one raised TCA, made by DbNBTcaRetrieval.read for each row of a batch. The constructor
 * reads columns by label from SELECT * on active_tcas, so each label it asks for must be a column
 * there or the added total. A SQL NULL in a numeric column reads as 0.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An active TCA; total is the number of rows the whole query returns.
 */
public class DbNBTcaRetrievalTuple {
	public long handle;
	public long managerId;
	public long elementId;
	public long sourceId;
	public short sourceType;
	public String sourceNameOne;
	public String sourceNameTwo;
	public String nativeEmsName;
	public short layerRate;
	public short parameterName;
	public short parameterLocation;
	public short thresholdWatermark;
	public short granularity;
	public String value;
	public short severity;
	public short alarmType;
	public long connectionId;
	public long elementTime;
	public long managerTime;
	/**
	 * Filled from the COUNT(*) OVER () window, the same on every row; with 30 matching TCAs and a
	 * vector size of 20, both batches carry total 30.
	 */
	public long total;

	DbNBTcaRetrievalTuple(ResultSet rs) throws SQLException {
		handle = rs.getLong("handle");
		managerId = rs.getLong("manager_id");
		elementId = rs.getLong("element_id");
		sourceId = rs.getLong("source_id");
		sourceType = rs.getShort("source_type");
		sourceNameOne = rs.getString("source_name_one");
		sourceNameTwo = rs.getString("source_name_two");
		nativeEmsName = rs.getString("native_ems_name");
		layerRate = rs.getShort("layer_rate");
		parameterName = rs.getShort("parameter_name");
		parameterLocation = rs.getShort("parameter_location");
		thresholdWatermark = rs.getShort("threshold_watermark");
		granularity = rs.getShort("granularity");
		// value is read as text, unlike the numeric parameter fields around it.
		value = rs.getString("value");
		severity = rs.getShort("severity");
		alarmType = rs.getShort("alarm_type");
		connectionId = rs.getLong("connection_id");
		elementTime = rs.getLong("element_time");
		managerTime = rs.getLong("manager_time");
		total = rs.getLong("total");
	}
}
