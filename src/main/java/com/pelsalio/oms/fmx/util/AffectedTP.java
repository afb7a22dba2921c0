/*
 * Read-only view over one affected-TP retrieval tuple, exposing its handle, source id, connection
 * id and two name fields.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBAffectedTpRetrievalTuple;

public class AffectedTP {

	DbNBAffectedTpRetrievalTuple mTuple;
	private static final String STRING_DEFAULT_VALUE="?";

	public AffectedTP(DbNBAffectedTpRetrievalTuple tuple) {
		mTuple = tuple;
	}

	public long getAlarmId() {
		return mTuple.handle;
	}

	public String getNamingAttributeThree() {
		// A name equal to "?" after trimming is treated as unset and returned as null; any other
		// value, null included, is returned as stored.
		if(mTuple.sourceNameOne!=null && mTuple.sourceNameOne.trim().equals(STRING_DEFAULT_VALUE)){
			return null;
		}
		return mTuple.sourceNameOne;
	}

	public String getNativeEmsName() {
		if(mTuple.nativeEmsName!=null && mTuple.nativeEmsName.trim().equals(STRING_DEFAULT_VALUE)){
			return null;
		}
		return mTuple.nativeEmsName;
	}

	public long getTpId() {
		return mTuple.sourceId;
	}

	public long getAffectedConnectionId() {
		return mTuple.connectionId;
	}
}
