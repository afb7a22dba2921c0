package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBAlarmRetrieval;
import com.pelsalio.oms.util.GenericException;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/**
* Iterator over the active alarms retrieved from the database.
* Alarms are retrieved with next_n.
*/

public class NBAlarmIterator
{

    /**
    * Creates a new NBAlarmIterator instance with given alarm
    * retrieval and windows size.
    *
    * @param ar com.pelsalio.oms.fmx.db.DbNBAlarmRetrieval get alarm object
    * @param atpLookup lookup table of AffectedTp tuples for the alarmIds
    * @param conn DbConnection database connection object
    * @param vectorSize window size in alarms
    */
    public NBAlarmIterator(DbNBAlarmRetrieval ar, Hashtable atpLookup, DbConnection conn, short vectorSize)
    {
        mAlarmRetrieval = ar;
        mDbConn = conn;
        mAtpLookup = atpLookup;
        mVectorSize = vectorSize;
        // Keeps the retrieval's window equal to mVectorSize, which next_n compares the batch size
        // against.
        mAlarmRetrieval.setVectorSize(mVectorSize);
        return;

    } // end of NBAlarmIterator

    /**
    * Method retrieves existing active alarm objects from the database and
    * fills the vector with NBAlarm objects.
    *
    * @param alarmList vector of com.pelsalio.oms.fmx.util.NBAlarm objects
    *
    * @return boolean true if there are still active alarm
    *   objects to retrieve from DB false otherwise.
    */
    public boolean next_n(Vector alarmList) throws GenericException
    {
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("next_n begin");
        }

        boolean flag = false;
        Vector activeAlarmVec = null;

        try
        {
            // Results are appended to alarmList, which is not cleared first.
            activeAlarmVec  = mAlarmRetrieval.getNext();
            if((activeAlarmVec != null) && (activeAlarmVec.size() > 0))
            {
                if(mLogger.isDebugEnabled())
                {
                    mLogger.debug("number of active alarams found::" + activeAlarmVec.size());
                }
                FmxAlarmCommon.fillAlarmList(activeAlarmVec,mAtpLookup, alarmList);
                // Only a full window reports more to come. With a window of 50, a batch of 50
                // gives true and a batch of 30 gives false. A full last batch gives true, and the
                // next call then finds nothing.
                if(activeAlarmVec.size() >= mVectorSize )
                {
                    flag = true;
                }
            } else
            {
                if(mLogger.isDebugEnabled())
                {
                    mLogger.debug("No new alarms returned from AlarmRetrieval");
                }
            } // endif

        } catch(SQLException sqlExc)
        {
            // The SQLException catch must stay ahead of the general one or it could never be
            // reached. On either failure the connection goes back to the pool before the
            // GenericException is thrown, and that exception carries only the message.
            mLogger.error("caught SQLException, next_n operation failed the reason is::" + sqlExc.getMessage(), sqlExc);
            try
            {
                if(mDbConn != null)
                {
                    DbConnectionPool.returnConnectionToPool(mDbConn);
                    mDbConn = null;
                }
            } catch(SQLException ex)
            {
                mLogger.error("Unable to return DbConnection to the pool", ex);
            }
            throw new GenericException(sqlExc.getMessage());

        } catch(Exception exc)
        {
            mLogger.error("caught Exception, next_n operation failed the reason is::" + exc.getMessage(), exc);
            try
            {
                if(mDbConn != null)
                {
                    DbConnectionPool.returnConnectionToPool(mDbConn);
                    mDbConn = null;
                }
            } catch(SQLException sqlExc)
            {
                mLogger.error("Unable to return DbConnection to the pool", sqlExc);
            } // end of try-catch
            throw new GenericException(exc.getMessage());

        } // end of try-catch

        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("next_n completed");
        }
        return flag;

    } // end of next_n

    /**
    * Method retrieves the specified (howMany) number of active alarms from the
    * database and fills the vector with NBAlarm objects.
    *
    * @param howMany number of alarms to retrieve
    * @param alarmList vector of com.pelsalio.oms.fmx.util.NBAlarm objects
    *
    * @return boolean true if there are still active alarm
    *   objects to retrieve from DB false otherwise.
    */
    public boolean next_n(int howMany, Vector alarmList) throws GenericException
    {
        boolean flag=false;

        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("next_n called with howMany::" + howMany);
        }

        // howMany must fit a short, so 40000 becomes -25536. The new size also stays in force for
        // later next_n(Vector) calls.
        mVectorSize = (short) howMany;
        mAlarmRetrieval.setVectorSize(mVectorSize);
        flag = next_n(alarmList);
        // Compares the whole list, so alarmList should be empty on entry, since entries already in
        // it count toward howMany.
        if(alarmList.size() < mVectorSize)
        {
            flag = false;
        }
        return flag;

    } // end of next_n

    /**
    * Must be called as 'clean up' after the user is done with
    * retrieving alarms. This aborts the alarm retrieval and
    * returns the db connection to the connection pool.
    *
    * @exception GenericException
    */
    public void destroy() throws GenericException
    {
        try
        {
            // The connection is returned in finally even if abortGet fails. The abort failure is
            // still rethrown, while a pool failure is only logged.
            mAlarmRetrieval.abortGet();
        } catch(Exception exc)
        {
            mLogger.error("Failed to call abortGet on DbNBAlarmRetrieval instance message is::"+ exc.getMessage(), exc);
            throw new GenericException(exc.getMessage());
        } finally
        {
            try
            {
                if(mDbConn != null)
                {
                    DbConnectionPool.returnConnectionToPool(mDbConn);
                    mDbConn = null;
                }
            } catch(SQLException sqlExc)
            {
                mLogger.error("Unable to return DbConnection to the pool", sqlExc);
            } //end of try-catch
        } // end of try-finally
        return;

    } // end of destroy

    /**
    * This will release the DB connection back to the connection pool.
    */
    protected void finalize()
       throws Throwable
    {
        // close the connection
        try
        {
             if(mDbConn != null)
             {
                DbConnectionPool.returnConnectionToPool(mDbConn);
                mDbConn = null;
             }
        }
        catch (SQLException sqlExc)
        {
            mLogger.error("Finalize: Unable to return DbConnection to the pool", sqlExc);
        }
        finally
        {
           // Runs in finally so the superclass finalizer runs even when returning the connection
           // fails.
           super.finalize();
        } // end of try-catch-finally

        return;

    } // end of finalize

    private DbNBAlarmRetrieval mAlarmRetrieval = null;
    private DbConnection mDbConn;
    private Hashtable mAtpLookup;
    private static Logger mLogger = Logger.getLogger(NBAlarmIterator.class.getName());
    private short mVectorSize;

} // end of NBAlarmIterator
