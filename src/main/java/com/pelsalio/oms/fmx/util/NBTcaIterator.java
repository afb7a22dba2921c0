package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBTcaRetrieval;
import com.pelsalio.oms.util.GenericException;

import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/**
* Iterator over the active tcas retrieved from the database.
* Tcas are retrieved with next_n.
*/

public class NBTcaIterator
{

    /**
    * Creates a new NBTcaIterator instance with given tca
    * retrieval and windows size.
    *
    * @param ar com.pelsalio.oms.fmx.db.DbNBTcaRetrieval get tca object
    * @param conn DbConnection database connection object
    * @param vectorSize window size in tcas
    */
    public NBTcaIterator(DbNBTcaRetrieval ar, DbConnection conn, short vectorSize)
    {
        mTcaRetrieval = ar;
        mDbConn = conn;
        mVectorSize = vectorSize;
        // Keeps the retrieval's window equal to mVectorSize.
        mTcaRetrieval.setVectorSize(mVectorSize);
        return;

    } // end of NBTcaIterator

    /**
    * Method retrieves existing active tca objects from the database and
    * fills the vector with NBTca objects.
    *
    * @param tcaList vector of com.pelsalio.oms.fmx.util.NBTca objects
    *
    * @return boolean true if any tcas were retrieved or the
    *   window was filled, false otherwise.
    */
    public boolean next_n(Vector tcaList) throws GenericException
    {
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("next_n begin");
        }

        boolean flag = false;
        Vector activeTcaVec = null;

        try
        {
            // Results are appended to tcaList, which is not cleared first.
            activeTcaVec  = mTcaRetrieval.getNext();
            if((activeTcaVec != null) && (activeTcaVec.size() > 0))
            {
                if(mLogger.isDebugEnabled())
                {
                    mLogger.debug("number of active tcas found::" + activeTcaVec.size());
                }
                FmxTcaCommon.fillTcaList(activeTcaVec, tcaList);
                // Unlike NBAlarmIterator, any non-empty batch gives true, full or not. With a
                // window of 50, a batch of 30 still gives true, and only the next, empty call
                // gives false.
                flag = true;
            } else
            {
                if(mLogger.isDebugEnabled())
                {
                    mLogger.debug("No new tcas returned from TcaRetrieval");
                }
            } // endif
            // Only matters when the window is zero or less, in which case even an empty non-null
            // batch gives true.
            if((activeTcaVec != null) && (activeTcaVec.size() >= mVectorSize))
            {
                flag = true;
            }
        } catch(SQLException sqlExc)
        {
            // The SQLException catch must come before the general one. On either failure the
            // connection goes back to the pool, and the GenericException carries only the message.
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
    * Method retrieves the specified (howMany) number of active tcas from the
    * database and fills the vector with NBTca objects.
    *
    * @param howMany number of tcas to retrieve
    * @param tcaList vector of com.pelsalio.oms.fmx.util.NBTca objects
    *
    * @return boolean true if there are still active tca
    *   objects to retrieve from DB false otherwise.
    */
    public boolean next_n(int howMany, Vector tcaList) throws GenericException
    {
        boolean flag=false;

        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("next_n called with howMany::" + howMany);
        }

        // howMany must fit a short, so 40000 becomes -25536. The size stays in force for later
        // next_n(Vector) calls.
        mVectorSize = (short) howMany;
        mTcaRetrieval.setVectorSize(mVectorSize);
        flag = next_n(tcaList);
        // Overrides the one-argument result so it is true only when tcaList holds at least howMany
        // entries, and a short batch gives false. Entries already in tcaList count too.
        if(tcaList.size() < mVectorSize)
        {
            flag = false;
        }
        return flag;

    } // end of next_n

    /**
    * Must be called as 'clean up' after the user is done with
    * retrieving tcas. This aborts the tca retrieval and
    * returns the db connection to the connection pool.
    *
    * @exception GenericException
    */
    public void destroy() throws GenericException
    {
        try
        {
            // The connection is returned in finally even if abortGet fails. Abort failures are
            // rethrown, while pool failures are only logged.
            mTcaRetrieval.abortGet();
        } catch(Exception exc)
        {
            mLogger.error("Failed to call abortGet on DbNBTcaRetrieval instance message is::"+ exc.getMessage(), exc);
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
           // In finally so the superclass finalizer runs even if returning the connection fails.
           super.finalize();
        } // end of try-catch-finally

        return;

    } // end of finalize

    private DbNBTcaRetrieval mTcaRetrieval = null;
    private DbConnection mDbConn;
    private static Logger mLogger = Logger.getLogger(NBTcaIterator.class.getName());
    private short mVectorSize;

} // end of NBTcaIterator
