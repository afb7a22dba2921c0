/*
 * Holds one raised alarm, made by DbNBAlarmRetrieval.read for each row of a batch. The constructor
 * reads columns by label from SELECT *, so each label it asks for must be a column of
 * active_alarms or the added total. A SQL NULL in a numeric column reads as 0, and in a text
 * column as null.
 */
package com.pelsalio.oms.fmx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An active alarm; total is the number of rows the whole query returns.
 */
public class DbNBAlarmRetrievalTuple {
	public long handle;
	public long managerId;
	public long elementId;
	public long sourceId;
	public short sourceType;
	public String sourceNameOne;
	public String sourceNameTwo;
	public String nativeEmsName;
	public String nativeProbCause;
	public short probableCause;
	public String probableCauseQualifier;
	public String additionalText;
	public short layerRate;
	public short severity;
	public short alarmType;
	public short notifiedSA;
	public int ituCategory;
	public long connectionId;
	public long elementTime;
	public long managerTime;
	/**
	 * Filled from the COUNT(*) OVER () window, which repeats the whole query's row count on every
	 * row; with 250 matching alarms and a vector size of 100, each tuple of all three batches has
	 * total 250.
	 */
	public long total;

	DbNBAlarmRetrievalTuple(ResultSet rs) throws SQLException {
		handle = rs.getLong("handle");
		managerId = rs.getLong("manager_id");
		elementId = rs.getLong("element_id");
		sourceId = rs.getLong("source_id");
		sourceType = rs.getShort("source_type");
		sourceNameOne = rs.getString("source_name_one");
		sourceNameTwo = rs.getString("source_name_two");
		nativeEmsName = rs.getString("native_ems_name");
		nativeProbCause = rs.getString("native_prob_cause");
		probableCause = rs.getShort("probable_cause");
		probableCauseQualifier = rs.getString("probable_cause_qualifier");
		additionalText = rs.getString("additional_text");
		layerRate = rs.getShort("layer_rate");
		severity = rs.getShort("severity");
		alarmType = rs.getShort("alarm_type");
		notifiedSA = rs.getShort("notified_sa");
		ituCategory = rs.getInt("itu_category");
		connectionId = rs.getLong("connection_id");
		elementTime = rs.getLong("element_time");
		managerTime = rs.getLong("manager_time");
		total = rs.getLong("total");
	}
}
