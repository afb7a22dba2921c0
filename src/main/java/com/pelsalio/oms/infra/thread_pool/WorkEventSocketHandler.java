package com.pelsalio.oms.infra.thread_pool;

import org.apache.log4j.Logger;

class WorkEventSocketHandler
    implements WorkEventHandler
{

	private static Logger myLogger 
    	= Logger.getLogger(WorkEventSocketHandler.class);

    /**
     * Host and port are ignored; processEvent only logs each event at debug level.
     */
    public WorkEventSocketHandler(String host, String port)
    {
    }

    public void processEvent(Object obj)
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug(obj);
    }
}
