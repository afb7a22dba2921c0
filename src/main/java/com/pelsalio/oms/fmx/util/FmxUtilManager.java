/*
 * Serves alarm and TCA queries over the fault database through one shared instance. Each public
 * query method borrows a pooled connection and hands it to a private helper. The helper turns the
 * severity, probable-cause and NE filters into vectors, runs a retrieval query and copies the
 * first batch of rows into the caller's list. If that batch is full, the helper wraps the
 * retrieval object and connection in an iterator for the remaining rows, and the connection stays
 * checked out; otherwise the public method returns the connection to the pool and returns null.
 * Alarm queries first group affected tps by alarm id so they can be attached to each alarm.
 * Smaller helpers check whether an alarm is raised, list the nodes carrying an alarm and read a
 * tp's highest severity.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbAlarmRaised;
import com.pelsalio.oms.fmx.db.DbAlarmRaisedTuple;
import com.pelsalio.oms.fmx.db.DbFmxFactory;
import com.pelsalio.oms.fmx.db.DbNBAffectedTpRetrieval;
import com.pelsalio.oms.fmx.db.DbNBAffectedTpRetrievalTuple;
import com.pelsalio.oms.fmx.db.DbNBAlarmRetrieval;
import com.pelsalio.oms.fmx.db.DbNBTcaRetrieval;
import com.pelsalio.oms.fmx.db.DbTPStates;
import com.pelsalio.oms.fmx.db.DbTPStatesTuple;
import com.pelsalio.oms.util.GenericException;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/**
 * 
 * Util methods for Fmx
 * 
 */
public class FmxUtilManager {
	/**
	 * Returns the highest severity stored for the given tp, or 9 if no state is found.
	 * @param tpId
	 * @param conn
	 * @throws SQLException
	 */
	public short getTPAlarmState(long tpId,DbConnection conn) throws SQLException
	{
		short alarmState=9;
		// Runs on the caller's connection; nothing here returns it to the pool, so the caller
		// keeps ownership of it.
		DbTPStates tpStates=DbFmxFactory.getDbTPStates(conn);
		DbTPStatesTuple tpStateTuple=tpStates.getHighestSeverityForTpId(tpId);
		if(tpStateTuple!=null)
			alarmState=tpStateTuple.highestSeverity;
		return alarmState;
	}

	/**
	 * Gets a DbConnection and calls _getAllEMSAndMEActiveAlarms with it.
	 * In case _getAllEMSAndMEActiveAlarms returns null the connection is
	 * returned to the pool.
	 * @param epcArray
	 * @param severityArray
	 * @param howMany
	 * @param alarmList
	 * @throws GenericException
	 */
	public NBAlarmIterator getAllEMSAndMEActiveAlarms(int[] epcArray,int[] severityArray,
										short howMany,Vector alarmList) throws GenericException 
	{		
		// The comma-separated lists are built only when debug logging is on, so the loops cost
		// nothing otherwise. A null or empty array logs as "empty", and {2,4} logs as "2,4".
		if(mLogger.isDebugEnabled())
		{
			String epcList="empty", sevList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			if( (epcArray!=null) && (epcArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<epcArray.length;i++)
				{
					if(i==0)
						sb.append(""+epcArray[i]);
					else
						sb.append(","+epcArray[i]);
				}
				epcList=sb.toString();
			}
			mLogger.debug("getAllEMSAndMEActiveAlarms called with howMany::,severity list::"+sevList+" Exclude Prob Cause::"+epcList);
		}
		// Stays null unless the helper fills a whole batch; a null return tells the caller that
		// every matching alarm is already in alarmList.
		NBAlarmIterator ai=null;
		DbConnection conn=null;
		try
		{			
			// This connection is needed for the whole life of a returned iterator, so it is not
			// released in a finally block.
			conn=DbConnectionPool.getConnectionFromPool();
			// Passing null for the NE array makes the helper take its query branch without an NE
			// filter.
			ai=_getAllEMSAndMEActiveAlarms(epcArray,severityArray,null,howMany,alarmList,conn);
			// A null iterator means nothing more is to be read, so the connection goes straight
			// back to the pool. A non-null iterator was built with this connection, and this
			// method does not return it.
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				// Clearing the reference means a catch block that runs later will not hand the
				// same connection back a second time.
				conn=null;
			}			
		}
		catch(SQLException sqlExc)
		{
			// The full SQLException is logged with its stack trace here, because the
			// GenericException thrown below carries only its message.
			mLogger.error("caught SQLException, getAllEMSAndMEActiveAlarms operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			// This branch also catches runtime failures from the helper, so the borrowed
			// connection is still returned before the error is rethrown as a GenericException.
			mLogger.error("caught Exception, getAllEMSAndMEActiveAlarms operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());			
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllEMSAndMEActiveAlarms completed");
		// Either null, with all results already in alarmList, or an iterator that owns the open
		// connection and holds the remaining rows.
		return ai;
	}	
	
	/**
	 * Gets a DbConnection and calls _getAllEMSAndMEActiveAlarms with it.
	 * In case _getAllEMSAndMEActiveAlarms returns null the connection is
	 * returned to the pool.
	 * @param epcArray
	 * @param severityArray
	 * @param neIdArray
	 * @param howMany
	 * @param alarmList
	 * @throws GenericException
	 */
	public NBAlarmIterator getAllEMSAndMEActiveAlarms(int[] epcArray,int[] severityArray,long[] neIdArray,
										short howMany,Vector alarmList) throws GenericException 
	{
		// Logging covers the same lists as the shorter overload, plus the NE ids, which are
		// formatted the same way.
		if(mLogger.isDebugEnabled())
		{
			String epcList="empty", sevList="empty", neList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			if( (epcArray!=null) && (epcArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<epcArray.length;i++)
				{
					if(i==0)
						sb.append(""+epcArray[i]);
					else
						sb.append(","+epcArray[i]);
				}
				epcList=sb.toString();
			}
			if( (neIdArray!=null) && (neIdArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<neIdArray.length;i++)
				{
					if(i==0)
						sb.append(""+neIdArray[i]);
					else
						sb.append(","+neIdArray[i]);
				}
				neList=sb.toString();
			}
			mLogger.debug("getAllEMSAndMEActiveAlarms called with howMany::,severity list::"+sevList+" Exclude Prob Cause::"+epcList+" Exclude Ne Id::"+neList);
		}
		// The size limit is checked before a connection is borrowed, so a rejected call leaves the
		// pool untouched. An array of 1000 ids is accepted and one of 1001 is refused. Null or
		// empty arrays pass and mean no NE filter.
		if( (neIdArray!=null) && (neIdArray.length>1000) )
		{
			throw new GenericException("excludeNeIdArray contains too many ("+neIdArray.length+") entries");
		}
		NBAlarmIterator ai=null;
		DbConnection conn=null;
		try
		{
			conn=DbConnectionPool.getConnectionFromPool();
			// A non-empty neIdArray makes the helper call the NE-filtered retrieval query.
			ai=_getAllEMSAndMEActiveAlarms(epcArray,severityArray,neIdArray,howMany,alarmList,conn);
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllEMSAndMEActiveAlarms operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllEMSAndMEActiveAlarms operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllEMSAndMEActiveAlarms completed");
		return ai;
	}	
	
	/**
	 * Gets a DbConnection and calls _getAllEMSAndMEActiveTcas with it.
	 * In case _getAllEMSAndMEActiveTcas returns null the connection is
	 * returned to the pool.
	 * @param severityArray
	 * @param howMany
	 * @param tcaList
	 * @throws GenericException
	 */
	public NBTcaIterator getAllEMSAndMEActiveTcas(int[] severityArray,
										short howMany,Vector tcaList) throws GenericException 
	{		
		// Severities are the only filter this overload accepts, and only they are logged.
		if(mLogger.isDebugEnabled())
		{
			String sevList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			mLogger.debug("getAllEMSAndMEActiveTcas called with howMany::,severity list::"+sevList);
		}
		NBTcaIterator ai=null;
		DbConnection conn=null;
		try
		{			
			conn=DbConnectionPool.getConnectionFromPool();
			// Null NE ids select the helper's unfiltered TCA query. The returned iterator carries
			// no affected-tp table.
			ai=_getAllEMSAndMEActiveTcas(severityArray,null,howMany,tcaList,conn);
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}			
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllEMSAndMEActiveTcas operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllEMSAndMEActiveTcas operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllEMSAndMEActiveTcas completed");
		return ai;
	}	
	
	/**
	 * Gets a DbConnection and calls _getAllEMSAndMEActiveTcas with it.
	 * In case _getAllEMSAndMEActiveTcas returns null the connection is
	 * returned to the pool.
	 * @param severityArray
	 * @param neIdArray
	 * @param howMany
	 * @param tcaList
	 * @throws GenericException
	 */
	public NBTcaIterator getAllEMSAndMEActiveTcas(int[] severityArray,long[] neIdArray,
										short howMany,Vector tcaList) throws GenericException 
	{
		if(mLogger.isDebugEnabled())
		{
			String sevList="empty", neList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			if( (neIdArray!=null) && (neIdArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<neIdArray.length;i++)
				{
					if(i==0)
						sb.append(""+neIdArray[i]);
					else
						sb.append(","+neIdArray[i]);
				}
				neList=sb.toString();
			}
			mLogger.debug("getAllEMSAndMEActiveTcas called with howMany::,severity list::"+sevList+" Exclude Ne Id::"+neList);
		}
		// The cap of 1000 NE ids applies here too and is checked before any connection is taken
		// from the pool.
		if( (neIdArray!=null) && (neIdArray.length>1000) )
		{
			throw new GenericException("excludeNeIdArray contains too many ("+neIdArray.length+") entries");
		}
		NBTcaIterator ai=null;
		DbConnection conn=null;
		try
		{
			conn=DbConnectionPool.getConnectionFromPool();
			// When the helper returns a TCA iterator, that iterator keeps this connection. Only a
			// null result releases it below.
			ai=_getAllEMSAndMEActiveTcas(severityArray,neIdArray,howMany,tcaList,conn);
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllEMSAndMEActiveTcas operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllEMSAndMEActiveTcas operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllEMSAndMEActiveTcas completed");
		return ai;
	}	

	/**
	 * Gets a DbConnection and calls _getAllActiveAlarms with it.
	 * In case _getAllActiveAlarms returns null the connection is
	 * returned to the pool.
	 * @param neId
	 * @param epcArray
	 * @param severityArray
	 * @param howMany
	 * @param alarmList
	 * @throws GenericException
	 */
	public NBAlarmIterator getAllActiveAlarms(long neId,int[] epcArray,int[] severityArray,
										short howMany,Vector alarmList) throws GenericException 
	{
		// Logs the single NE id along with the filter lists. The NE id itself is not
		// range-checked.
		if(mLogger.isDebugEnabled())
		{
			String epcList="empty", sevList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			if( (epcArray!=null) && (epcArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<epcArray.length;i++)
				{
					if(i==0)
						sb.append(""+epcArray[i]);
					else
						sb.append(","+epcArray[i]);
				}
				epcList=sb.toString();
			}
			mLogger.debug("getAllActiveAlarms called with" + "neId::"+neId+" howMany::,severity list::"+sevList+" Exclude Prob Cause::"+epcList);
		}
		NBAlarmIterator ai=null;
		DbConnection conn=null;
		try
		{
			conn=DbConnectionPool.getConnectionFromPool();
			// The helper queries the alarms of this one NE, using the same batch-or-iterator
			// contract as the EMS-wide query.
			ai=_getAllActiveAlarms(neId,epcArray,severityArray,howMany,alarmList,conn);			
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}	
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllActiveAlarms operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllActiveAlarms operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());			
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllActiveAlarms completed");
		return ai;
	}	
	
	/**
	 * Gets a DbConnection and calls _getAllActiveTcas with it.
	 * In case _getAllActiveTcas returns null the connection is
	 * returned to the pool.
	 * @param neId
	 * @param severityArray
	 * @param howMany
	 * @param tcaList
	 * @throws GenericException
	 */
	public NBTcaIterator getAllActiveTcas(long neId,int[] severityArray,
										short howMany,Vector tcaList) throws GenericException 
	{
		if(mLogger.isDebugEnabled())
		{
			String sevList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			mLogger.debug("getAllActiveTcas called with" + "neId::"+neId+" howMany::,severity list::"+sevList);
		}
		NBTcaIterator ai=null;
		DbConnection conn=null;
		try
		{
			conn=DbConnectionPool.getConnectionFromPool();
			// Same connection hand-off as the other iterator methods: it is returned here only
			// when no iterator comes back.
			ai=_getAllActiveTcas(neId,severityArray,howMany,tcaList,conn);			
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}	
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllActiveTcas operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllActiveTcas operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());			
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllActiveTcas completed");
		return ai;
	}	
	
	/**
	 * Gets a DbConnection and calls _getAllEMSSystemActiveAlarms with it.
	 * In case _getAllEMSSystemActiveAlarms returns null the connection is
	 * returned to the pool.
	 * @param severityArray
	 * @param howMany
	 * @param alarmList
	 * @throws GenericException
	 */
	public NBAlarmIterator getAllEMSSystemActiveAlarms(int[] severityArray,
										short howMany,Vector alarmList) throws GenericException 
	{
		if(mLogger.isDebugEnabled())
		{
			String sevList="empty";
			if( (severityArray!=null) && (severityArray.length>0) )
			{
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<severityArray.length;i++)
				{
					if(i==0)
						sb.append(""+severityArray[i]);
					else
						sb.append(","+severityArray[i]);
				}
				sevList=sb.toString();
			}
			mLogger.debug("getAllEMSSystemActiveAlarms called with howMany::,severity::"+sevList);
		}
		NBAlarmIterator ai=null;
		DbConnection conn=null;
		try
		{			
			conn=DbConnectionPool.getConnectionFromPool();
			// These alarms are fetched without affected tps, so the helper skips the affected-tp
			// query entirely.
			ai=_getAllEMSSystemActiveAlarms(severityArray,howMany,alarmList,conn);
			if(ai==null)
			{
				DbConnectionPool.returnConnectionToPool(conn);
				conn=null;
			}			
		}
		catch(SQLException sqlExc)
		{
			mLogger.error("caught SQLException, getAllEMSSystemActiveAlarms operation failed the reason is::"+sqlExc.getMessage(),sqlExc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException ex)
			{
				mLogger.error("Unable to return DbConnection to the pool",ex);
			}	
			throw new GenericException(sqlExc.getMessage());
		}
		catch(Exception exc)
		{
			mLogger.error("caught Exception, getAllEMSSystemActiveAlarms operation failed the reason is::"+exc.getMessage(),exc);
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException sqlExc)
			{
				mLogger.error("Unable to return DbConnection to the pool",sqlExc);
			}	
			throw new GenericException(exc.getMessage());			
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAllEMSSystemActiveAlarms completed");
		return ai;
	}
	
	/**
	 * Method to find out all the nodes for a particular raised alarm.
	 * @param probableCause
	 */
	public Vector getNodesForRaisedAlarm(String probableCause) throws SQLException,Exception
	{  
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("getNodesForRaisedAlarm begin");
			mLogger.debug("probableCause="+probableCause);
		}
		DbConnection conn=null;
		Vector elementIds=null;
		try			
		{
			// The connection is used only inside this call, so the finally block always returns
			// it, whether the query succeeds or fails.
			conn=DbConnectionPool.getConnectionFromPool();
			DbAlarmRaised dbAlarms=DbFmxFactory.getDbAlarmRaised(conn);
			Vector tuples = dbAlarms.getNodesForRaisedAlarm(probableCause);
			// If the query yields null, this method also returns null rather than an empty Vector.
			if(tuples!=null)
			{
				elementIds = new Vector();
				for(int i=0;i<tuples.size();i++)
				{
					DbAlarmRaisedTuple tuple = (DbAlarmRaisedTuple)tuples.elementAt(i);
					// Keeps only each tuple's elementId, in the order the query returned the
					// tuples.
					elementIds.addElement(tuple.elementId);
				}
			}
		}
		finally
		{
			// A failure to return the connection is logged but not thrown, so it cannot hide the
			// query's own exception or replace the result.
			try
			{
				if(conn!=null)
					DbConnectionPool.returnConnectionToPool(conn);
			}
			catch(SQLException Exc)
			{
				mLogger.error("Unable to return DbConnection to the pool",Exc);
			}
		}// end finally
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("getNodesForRaisedAlarm completed");
		}
		return elementIds;
	}
	
	/**
	 * Method to find out if a particular alarm is raised on an NE.
	 * @param elementId NE to be checked
	 * @param nativeEmsName NE to be checked
	 * @param probableCause Probable Cause to be checked
	 */
	public boolean isAlarmRaised(long elementId,String nativeEmsName,String probableCause) throws SQLException,Exception 
	{
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("isAlarmRaised begin");
			mLogger.debug("probableCause="+probableCause);
			mLogger.debug("nativeEmsName="+nativeEmsName);
		}
		DbConnection conn=null;
		boolean rc=false;
		try			
		{
			// Borrowed only for this single check and always released in the finally block below.
			conn=DbConnectionPool.getConnectionFromPool();
			DbAlarmRaised dbAlarms=DbFmxFactory.getDbAlarmRaised(conn);
			rc = dbAlarms.isAlarmRaised(elementId,nativeEmsName,probableCause);
		}
		finally
		{
			try
			{
				if(conn!=null)
				{
					DbConnectionPool.returnConnectionToPool(conn);
					// Clearing the reference has no effect afterwards; the local is not read
					// again.
					conn=null;
				}
			}
			catch(SQLException Exc)
			{
				mLogger.error("Unable to return DbConnection to the pool",Exc);
			}
		}// end finally
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("isAlarmRaised completed");
		}
		// Reached only when the query returned normally; any exception from the query propagates
		// after the connection is returned.
		return rc;
	}
	
	/**
	 * Method to find out if a particular alarm is raised on an NE.  Same as
	 * public boolean isAlarmRaised(long elementId,String nativeEmsName,String probableCause) throws SQLException    
	 * <br>Use this method instead if existing DbConnection must be used.
	 * @param dbConnection DbConnection to be used
	 * @param elementId NE to be checked
	 * @param nativeEmsName NE to be checked
	 * @param probableCause Probable Cause to be checked
	 */
	public boolean isAlarmRaised(DbConnection dbConnection,long elementId,String nativeEmsName,String probableCause) throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("isAlarmRaised begin");
			mLogger.debug("probableCause="+probableCause);
			mLogger.debug("nativeEmsName="+nativeEmsName);
		}
		// Uses the caller's connection as is, and never returns it to the pool, so this overload
		// can run inside work the caller already holds a connection for.
		DbAlarmRaised dbAlarms=DbFmxFactory.getDbAlarmRaised(dbConnection);
		boolean rc = dbAlarms.isAlarmRaised(elementId,nativeEmsName,probableCause);
		if(mLogger.isDebugEnabled())
		{
			mLogger.debug("isAlarmRaised completed");
		}
		return rc;
	}
		
	/**
	 * Appends the array's values to vec in order. For a null or empty array it appends the single
	 * dummyVal instead, so the vector always has at least one element. For example, null gives
	 * [-999] with the dummy constants below, and {3,5} gives [3,5]. Values are boxed as Integer.
	 */
	private void fillVector(int[] ia,Vector vec,int dummyVal)
	{
		if( (ia==null) || (ia.length==0) )
			vec.addElement(dummyVal);
		else
			for(int i=0;i<ia.length;i++)
				vec.addElement(ia[i]);
	}
	
	/**
	 * Long version of the filler above, used for NE ids. The values are boxed as Long, and a
	 * missing array likewise becomes the single dummy entry.
	 */
	private void fillVector(long[] ia,Vector vec,long dummyVal)
	{
		if( (ia==null) || (ia.length==0) )
			vec.addElement(dummyVal);
		else
			for(int i=0;i<ia.length;i++)
				vec.addElement(ia[i]);
	}
	
	/**
	 * Builds a table from alarm id to a Vector of AffectedTP for every affected-tp row the
	 * retrieval returns, regardless of the caller's filters. Rows sharing an alarm id are grouped
	 * in query order: ids 5,7,5 give {5:[first,third], 7:[second]}.
	 */
	private Hashtable getAffectedTps(DbConnection conn) throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAffectedTps begin");
		DbNBAffectedTpRetrieval atpr=DbFmxFactory.getDbNBAffectedTpRetrieval(conn);
		Vector atpTupleVec=atpr.getAllEMSAndMEActiveAlarms();
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of affected tps found::"+atpTupleVec.size());
		AffectedTP atp=null;
		Long alarmIdObj=null;
		Vector atpVecPerAlarmVec=null;
		Hashtable atpLookup=new Hashtable();
		for(int i=0;i<atpTupleVec.size();i++)
		{
			// Each row becomes an AffectedTP, and its alarm id is the grouping key.
			atp=new AffectedTP((DbNBAffectedTpRetrievalTuple)atpTupleVec.get(i));
			alarmIdObj=atp.getAlarmId();
			atpVecPerAlarmVec=(Vector)atpLookup.get(alarmIdObj);
			// The first row for an alarm id creates that id's list; later rows for the same id
			// append to it.
			if(atpVecPerAlarmVec==null)
			{
				atpVecPerAlarmVec=new Vector();
				atpLookup.put(alarmIdObj,atpVecPerAlarmVec);
			}
			atpVecPerAlarmVec.addElement(atp);
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("getAffectedTps completed");
		// Shared with fillAlarmList and, when one is built, the NBAlarmIterator, so later batches
		// can attach affected tps without querying again.
		return atpLookup;
	}
	
	/**
	 * Runs on the connection borrowed by the public overloads. Any exception propagates to them,
	 * so they are the ones that return the connection.
	 */
	private NBAlarmIterator _getAllEMSAndMEActiveAlarms(int[] epcArray,int[] severityArray,
												  long[] neIdArray,short howMany,Vector alarmList,DbConnection conn) 
													  throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSAndMEActiveAlarms begin");
		NBAlarmIterator ai=null;
		DbNBAlarmRetrieval ar=null;
		// The affected-tp table is loaded before the alarm query, so it is ready when the first
		// batch is filled and can be handed to the iterator for later batches.
		Hashtable atpLookup=getAffectedTps(conn);  
		ar=DbFmxFactory.getDbNBAlarmRetrieval(conn);
		// The batch size is set before any query call, so the first vector and an iterator built
		// on the same retrieval object share the same howMany.
		ar.setVectorSize(howMany);
		Vector epcVec=new Vector();
		// Missing filters become the single dummy entry, so the retrieval calls always receive
		// non-empty filter vectors.
		fillVector(epcArray,epcVec,DUMMY_EPC_VALUE);
		Vector esVec=new Vector();
		fillVector(severityArray,esVec,DUMMY_SEVERITY_VALUE);
		Vector emsAndMEActiveAlarmVec=null;
		// A non-empty NE array selects the three-filter query; null or empty uses the severity and
		// probable-cause query only.
		if( (neIdArray!=null) && (neIdArray.length>0) )
		{
			Vector neVec=new Vector();
			fillVector(neIdArray,neVec,DUMMY_NE_VALUE);		
			emsAndMEActiveAlarmVec=ar.getAllEMSAndMEActiveAlarms(neVec,esVec,epcVec);
		}
		else
		{
		    emsAndMEActiveAlarmVec=ar.getAllEMSAndMEActiveAlarms(esVec,epcVec);
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of ems and me active alarms found::"+
					emsAndMEActiveAlarmVec.size());
		//fill the alarm list with the affected tps looked up above
		FmxAlarmCommon.fillAlarmList(emsAndMEActiveAlarmVec,atpLookup,alarmList);
		// A batch that reached howMany may have more rows behind it, so an iterator is built. A
		// shorter batch means everything is already in alarmList. With howMany 50, a batch of 50
		// gives an iterator and a batch of 49 gives null. With howMany 0, every result, even an
		// empty one, yields an iterator.
		if(emsAndMEActiveAlarmVec.size()>=howMany)		
			ai=new NBAlarmIterator(ar,atpLookup,conn,howMany);
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSAndMEActiveAlarms completed");
		return ai;
	}

	/**
	 * TCA version of the EMS-and-ME alarm helper. It has the same severity and NE filtering and
	 * the same batch-or-iterator contract, but takes no probable-cause filter.
	 */
	private NBTcaIterator _getAllEMSAndMEActiveTcas(int[] severityArray,
			  long[] neIdArray,short howMany,Vector tcaList,DbConnection conn) 
				  throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSAndMEActiveTcas begin");
		NBTcaIterator ai=null;
		DbNBTcaRetrieval ar=null;
		getAffectedTps(conn);
		ar=DbFmxFactory.getDbNBTcaRetrieval(conn);
		// As with alarms, the batch size is fixed on the retrieval object before the query and
		// reused by any iterator built from it.
		ar.setVectorSize(howMany);
		Vector esVec=new Vector();
		fillVector(severityArray,esVec,DUMMY_SEVERITY_VALUE);
		Vector emsAndMEActiveTcaVec=null;
		// A non-empty NE array selects the NE-filtered TCA query; otherwise only the severity
		// vector is passed.
		if( (neIdArray!=null) && (neIdArray.length>0) )
		{
			Vector neVec=new Vector();
			fillVector(neIdArray,neVec,DUMMY_NE_VALUE);		
			emsAndMEActiveTcaVec=ar.getAllEMSAndMEActiveTcas(neVec,esVec);
		}
		else
		{
			emsAndMEActiveTcaVec=ar.getAllEMSAndMEActiveTcas(esVec);
		}
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of ems and me active tcas found::"+
					emsAndMEActiveTcaVec.size());
		// Copies the first batch into the caller's tcaList without any affected-tp table.
		FmxTcaCommon.fillTcaList(emsAndMEActiveTcaVec,tcaList);
		// Full batch means more may follow, so an NBTcaIterator takes over the retrieval object
		// and connection. A short batch leaves the result null.
		if(emsAndMEActiveTcaVec.size()>=howMany)		
			ai=new NBTcaIterator(ar,conn,howMany);
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSAndMEActiveTcas completed");
		return ai;
	}
	
	/**
	 * Alarm helper for one NE. It uses the affected-tp table, the probable-cause and severity
	 * filters, and the full-batch test that the EMS-wide helper uses.
	 */
	private NBAlarmIterator _getAllActiveAlarms(long neId,
									int[] epcArray,int[] severityArray,
									short howMany,Vector alarmList,DbConnection conn) 
										throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllActiveAlarms begin");
		NBAlarmIterator ai=null;
		DbNBAlarmRetrieval ar=null;
		// Loads the affected tps for all active alarms, not only this NE's, and uses the same
		// table both to fill the list and in any iterator.
		Hashtable atpLookup=getAffectedTps(conn);
		ar=DbFmxFactory.getDbNBAlarmRetrieval(conn);
		ar.setVectorSize(howMany);
		Vector epcVec=new Vector();
		fillVector(epcArray,epcVec,DUMMY_EPC_VALUE);
		Vector esVec=new Vector();
		fillVector(severityArray,esVec,DUMMY_SEVERITY_VALUE);
		Vector meActiveAlarmVec=null;
		// The NE id is passed directly as a long; only severities and probable causes go through
		// the dummy-filled vectors.
		meActiveAlarmVec=ar.getAllActiveAlarms(neId,esVec,epcVec);
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of me active alarms found::"+
							meActiveAlarmVec.size());
		//fill the alarm list with the affected tps looked up above
		FmxAlarmCommon.fillAlarmList(meActiveAlarmVec,atpLookup,alarmList);
		// An iterator is created only for a full batch, so the public caller knows to keep the
		// connection open.
		if(meActiveAlarmVec.size()>=howMany)		
			ai=new NBAlarmIterator(ar,atpLookup,conn,howMany);
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllActiveAlarms completed");
		return ai;
	}		

	/**
	 * TCA helper for one NE, filtered by severity only, with the same full-batch test deciding
	 * whether an iterator holds the connection.
	 */
	private NBTcaIterator _getAllActiveTcas(long neId,
			int[] severityArray,
			short howMany,Vector tcaList,DbConnection conn) 
				throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllActiveTcas begin");
		NBTcaIterator ai=null;
		DbNBTcaRetrieval ar=null;
	
		getAffectedTps(conn); 
		ar=DbFmxFactory.getDbNBTcaRetrieval(conn);
		ar.setVectorSize(howMany);
		Vector esVec=new Vector();
		fillVector(severityArray,esVec,DUMMY_SEVERITY_VALUE);
		Vector meActiveTcaVec=null;
		// The severity vector holds at least the dummy entry, so the query always receives a
		// non-empty list.
		meActiveTcaVec=ar.getAllActiveTcas(neId,esVec);
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of me active tcas found::"+
						meActiveTcaVec.size());
		FmxTcaCommon.fillTcaList(meActiveTcaVec,tcaList);
		// Uses the same rule as the other helpers: a batch of at least howMany hands the
		// connection to the new NBTcaIterator.
		if(meActiveTcaVec.size()>=howMany)		
			ai=new NBTcaIterator(ar,conn,howMany);
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllActiveTcas completed");
		return ai;
	}
	
	/**
	 * EMS system alarm helper. It takes only a severity filter and passes an empty affected-tp
	 * table everywhere one is expected.
	 */
	private NBAlarmIterator _getAllEMSSystemActiveAlarms(int[] severityArray,
											short howMany,Vector alarmList,DbConnection conn)
												throws SQLException,Exception
	{
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSSystemActiveAlarms begin");
		NBAlarmIterator ai=null;
		DbNBAlarmRetrieval ar=null;
		//affected tps are not looked up for ems system alarms
		Hashtable atpLookup=new Hashtable();
		
		// No affected-tp query runs on this path, so only the retrieval object uses the
		// connection.
		ar=DbFmxFactory.getDbNBAlarmRetrieval(conn);
		ar.setVectorSize(howMany);
		Vector severityVec=new Vector();
		fillVector(severityArray,severityVec,DUMMY_SEVERITY_VALUE);
		Vector emsPlatformActiveAlarmVec=null;
		// Severity is the only filter; a null or empty array becomes the single dummy entry.
		emsPlatformActiveAlarmVec=ar.getAllEMSSystemActiveAlarms(severityVec);
		if(mLogger.isDebugEnabled())
			mLogger.debug("number of ems platform alarms found::"+
							emsPlatformActiveAlarmVec.size());
		// The empty table means no affected tps are attached to these alarms.
		FmxAlarmCommon.fillAlarmList(emsPlatformActiveAlarmVec,atpLookup,alarmList);
		// The iterator also receives the empty table, so later batches likewise carry no affected
		// tps.
		if(emsPlatformActiveAlarmVec.size()>=howMany)		
			ai=new NBAlarmIterator(ar,atpLookup,conn,howMany);			
		if(mLogger.isDebugEnabled())
			mLogger.debug("_getAllEMSSystemActiveAlarms completed");
		return ai;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//  Singleton Stuff
	////
	private static FmxUtilManager _Instance;
	/**
	 * Private so that getInstance is the only way to obtain the shared manager.
	 */
	private FmxUtilManager()
	{
	}
	/**
	 * Synchronized so that concurrent first calls cannot create two instances. Later calls still
	 * take the lock but only return the stored instance.
	 */
	public synchronized static FmxUtilManager getInstance()
	{
		// Created lazily on the first call and kept for the life of the class.
		if(_Instance==null)
			_Instance=new FmxUtilManager();
		return _Instance;
	}
	////
	//  End Singleton Stuff
	///////////////////////////////////////////////////////////////////////////
	
	private final int DUMMY_EPC_VALUE=-999;
	/**
	 * Placed in the severity vector when no severities are given, so the severity vector is never
	 * empty.
	 */
	private final int DUMMY_SEVERITY_VALUE=-999;
	/**
	 * Long form of the dummy, used when NE ids are given to the NE-filtered queries.
	 */
	private final long DUMMY_NE_VALUE=-999;
	
	/**
	 * One static logger shared by all calls. Every debug message is guarded by isDebugEnabled so
	 * that its strings are built only when needed.
	 */
	private static Logger mLogger=
				Logger.getLogger(FmxUtilManager.class.getName());
}
