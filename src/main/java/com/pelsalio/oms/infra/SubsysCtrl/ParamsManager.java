/*
 * Reads named parameters through DbJParams, either on a connection the caller supplies or on one
 * borrowed from DbConnectionPool. The borrowing overloads commit and return their connection in a
 * finally block. The caller-connection overloads leave commit and release to the caller.
 * Single-value lookups turn SQL and null-pointer failures into "", while the map loaders log and
 * rethrow wrapped.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;
import osmdb.params.DbJParams;
import osmdb.params.DbJParamsTuple;
import osmdb.params.DbParamsFactory;

public class ParamsManager {
	/**
	 * Created eagerly at class load; getInstance and instance both return this object.
	 */
	private final static ParamsManager my_ParamsManager = new ParamsManager();
	private static Logger myLogger = Logger.getLogger(ParamsManager.class);
	
	public static ParamsManager getInstance() {
		return my_ParamsManager;
	}
	
	public static ParamsManager instance() {
		return my_ParamsManager;
	}
	
	/**
	 * Gives false for a null name and for a value that is null or empty, so an unset parameter and
	 * one set to "" look alike.
	 */
	public synchronized boolean isAvailable(String param_name) {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("is_available:" + param_name);
		}
		if (param_name == null) {
			return false;
		}

		String value = this.getParamValue(param_name);

		boolean return_value = true;

		if (value == null)
			value = "";
		if (value.compareTo("") == 0)
			return_value = false;
		return return_value;
	}
	
	/**
	 * Returns the stored value, which may itself be null, or "" when the lookup throws
	 * SQLException or NullPointerException.
	 */
	public String getParamValue (String param_name) {
		try {
			DbConnection dbconn = null;
			try {
					dbconn = DbConnectionPool.getConnectionFromPool();
					DbJParams jparams = DbParamsFactory.getDbJParams(dbconn);
				
					String value = jparams.getParameter(param_name);
					if(myLogger.isDebugEnabled()) {
						myLogger.debug("getParamValue:" + param_name + "=" + value);
					}
					// The finally block below still commits and releases the connection before
					// this value leaves the method.
					return value;
			} catch (SQLException sqlex) {
				myLogger.error(sqlex, sqlex);
			} finally {
				// The transaction is committed before the connection goes back to the pool, which it
				// does even when the commit fails. Errors here are logged, not thrown, so they cannot
				// replace the value being returned.
				try {
					if (dbconn != null) {
						try { dbconn.CommitTransaction(); }
						finally { DbConnectionPool.returnConnectionToPool(dbconn); }
					}
				} catch (Exception ex) { myLogger.error(ex, ex); }
			}
			if (myLogger.isDebugEnabled())
			{
				myLogger.debug("no value found for " + param_name);
			}
			// Reached only after an SQLException, once the connection has been committed and
			// returned.
			return "";
			
		} catch (NullPointerException ex) {
			myLogger.error(ex, ex);
			return "";
		}
	}
	
	/**
	 * Uses the caller's connection and neither commits nor returns it.
	 */
	public String getParamValue (DbConnection dbconn, String param_name) {
		try {
			try {
				DbJParams jparams = DbParamsFactory.getDbJParams(dbconn);
			
				String value = jparams.getParameter(param_name);
				if(myLogger.isDebugEnabled()) {
					myLogger.debug("getParamValue:" + param_name + "=" + value);
				}
				return value;
				
			} catch (SQLException sqlex) {
				myLogger.error(sqlex, sqlex);
				if (myLogger.isDebugEnabled())
				{
					myLogger.debug("no value found for " + param_name);
				}
				return "";
			}
		} catch (NullPointerException ex) {
			myLogger.error(ex, ex);
			return "";
		} 
	}
	
	/**
	 * Builds a name-to-value map from every tuple; a repeated name keeps the last value put. Any
	 * failure is logged and rethrown wrapped as "getAllParams error".
	 */
	public Map getAllParams(DbConnection dbconn) throws Exception {
		try {	
			DbJParams jparams = DbParamsFactory.getDbJParams(dbconn);
			List tupleList = jparams.getAll();
			Map map = new HashMap();
			Iterator iter = tupleList.iterator();
			while (iter.hasNext()) {
				DbJParamsTuple tuple = (DbJParamsTuple) iter.next();
				map.put(tuple.Name, tuple.Value);
			}
			
			return map;
		} catch (Exception e) {
			myLogger.error(e, e);
			throw (new Exception("getAllParams error", e));
		}
	}
	
	/**
	 * The exception is rethrown unchanged, and the finally block still commits and returns the
	 * borrowed connection.
	 */
	public Map getAllParams() throws Exception {
		DbConnection dbconn = null;
		try {
			dbconn = DbConnectionPool.getConnectionFromPool();
			return(getAllParams(dbconn));
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (dbconn != null) {
					try { dbconn.CommitTransaction(); }
					finally { DbConnectionPool.returnConnectionToPool(dbconn); }
				}
			} catch (Exception ex) { myLogger.error(ex, ex); }
		}
	}
	
	/**
	 * Same as getAllParams, but only over the parameters DbJParams reports as user-configurable.
	 */
	public Map getAllConfigurableParams(DbConnection dbconn) throws Exception {
		try {	
			DbJParams jparams = DbParamsFactory.getDbJParams(dbconn);
			List tupleList = jparams.getUserConfigurableParameters();
			Map map = new HashMap();
			Iterator iter = tupleList.iterator();
			while (iter.hasNext()) {
				DbJParamsTuple tuple = (DbJParamsTuple) iter.next();
				map.put(tuple.Name, tuple.Value);
			}
			
			return map;
		} catch (Exception e) {
			myLogger.error(e, e);
			throw (new Exception("getAllConfigurableParams error", e));
		}
	}
	
	public Map getAllConfigurableParams() throws Exception {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("getAllParams()");
		}
		
		DbConnection dbconn = null;
		try {
			dbconn = DbConnectionPool.getConnectionFromPool();
			return(getAllConfigurableParams(dbconn));
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (dbconn != null) {
					try { dbconn.CommitTransaction(); }
					finally { DbConnectionPool.returnConnectionToPool(dbconn); }
				}
			} catch (Exception ex) { myLogger.error(ex, ex); }
		}
	}
}
