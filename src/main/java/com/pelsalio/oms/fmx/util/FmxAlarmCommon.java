/*
 * Turns retrieved alarm tuples into NBAlarm objects and appends them, in input order, to a
 * caller-supplied vector. Each alarm gets the affected-TP vector stored under its tuple's handle,
 * plus an ObjectName built from the same tuple.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBAlarmRetrievalTuple;
import com.pelsalio.oms.infra.SubsysCtrl.ParamsManager;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FmxAlarmCommon {
	static private Logger mLogger=Logger.getLogger(FmxAlarmCommon.class.getName());
	
	static void fillAlarmList(Vector emsAndMEActiveAlarmVec, Hashtable atpLookup, Vector alarmList) {

		if (mLogger.isDebugEnabled()) {
			mLogger.debug("fillAlarmList begin");
		}
		// The parameter is read once per call, and only the exact value "YES" turns it on. A
		// missing parameter leaves it off, and the same setting is passed to every alarm built.
		boolean useNeSAValue = false;
		String param = ParamsManager.getInstance().getParamValue("FM_USE_NE_SA_VALUE");
		if (param != null && param.equals("YES")) {
			useNeSAValue = true;
		}

		NBAlarm alarm = null;
		ObjectName objName = null;
		DbNBAlarmRetrievalTuple alarmTuple = null;
		Vector affectedTpVec = null;
		Long alarmIdObj = null;

		for (int i = 0; i < emsAndMEActiveAlarmVec.size(); i++) {
			alarmTuple = (DbNBAlarmRetrievalTuple) (emsAndMEActiveAlarmVec.get(i));
			alarm = new NBAlarm(alarmTuple, useNeSAValue);

			// atpLookup must be keyed by Long handles; an alarm with no entry is added without
			// setAffectedTpList being called.
			alarmIdObj = alarmTuple.handle;
			affectedTpVec = (Vector) (atpLookup.get(alarmIdObj));
			if (affectedTpVec != null) {

				if (mLogger.isDebugEnabled()) {
					mLogger.debug("number of affected tps" + affectedTpVec.size() + " are setting to alaram, handle is::" + alarm.getAlarmId());
				}
				alarm.setAffectedTpList(affectedTpVec);
			}

			objName = new ObjectName(alarmTuple);
			alarm.setObjectName(objName);

			// store the alarm in vector
			alarmList.addElement(alarm);
		}
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("fillAlarmList completed");
		}
	}

}
