/*
 * Creates each fault management query object on the connection the caller passes; the objects keep
 * that connection and neither open nor close it, so the caller owns its lifetime.
 */
package com.pelsalio.oms.fmx.db;

import osmdb.common.DbConnection;

/**
 * The fault management queries, each on the caller's connection.
 */
public final class DbFmxFactory {
	public static DbTPStates getDbTPStates(DbConnection conn) {
		return new DbTPStates(conn);
	}

	public static DbAlarmRaised getDbAlarmRaised(DbConnection conn) {
		return new DbAlarmRaised(conn);
	}

	public static DbNBAffectedTpRetrieval getDbNBAffectedTpRetrieval(DbConnection conn) {
		return new DbNBAffectedTpRetrieval(conn);
	}

	/**
	 * Each call returns a new instance with its own cursor state, so two retrievals on one
	 * connection keep separate batches.
	 */
	public static DbNBAlarmRetrieval getDbNBAlarmRetrieval(DbConnection conn) {
		return new DbNBAlarmRetrieval(conn);
	}

	public static DbNBTcaRetrieval getDbNBTcaRetrieval(DbConnection conn) {
		return new DbNBTcaRetrieval(conn);
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private DbFmxFactory() {
	}
}
