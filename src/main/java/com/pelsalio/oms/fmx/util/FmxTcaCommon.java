package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBTcaRetrievalTuple;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
* Helper used to turn retrieved tca tuples
* into NBTca objects.
*/

public class FmxTcaCommon
{

    /**
    * This method is used to fill tcalist with
    * NBTca objects built from the given tuples.
    *
    * @param emsAndMEActiveTcaVec vector of com.pelsalio.oms.fmx.db.DbNBTcaRetrievalTuple tuples
    * @param tcaList vector of NBTca objects
    */
    static void fillTcaList(Vector emsAndMEActiveTcaVec, Vector tcaList)
    {
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("fillTcaList begin");
        }

        NBTca tca = null;
        ObjectName objName = null;
        DbNBTcaRetrievalTuple tcaTuple = null;

        // Appends to tcaList without clearing it, one NBTca per tuple in tuple order. An empty
        // tuple vector leaves tcaList unchanged.
        for(int i=0; i< emsAndMEActiveTcaVec.size(); i++)
        {
            tcaTuple = (DbNBTcaRetrievalTuple) emsAndMEActiveTcaVec.get(i);
            tca = new NBTca(tcaTuple);
            // The object name is built from the same tuple as the NBTca, so both describe the same
            // row.
            objName = new ObjectName(tcaTuple);
            tca.setObjectName(objName);

            tcaList.addElement(tca);

        } // endfor
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("fillTcaList completed");
        }
        return;

    } // end of fillTcaList

    private static Logger mLogger = Logger.getLogger(FmxTcaCommon.class.getName());

}
