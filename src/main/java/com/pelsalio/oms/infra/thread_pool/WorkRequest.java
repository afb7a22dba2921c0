/*
 * Binds one owner's FileQueue to the processor that drains it. The requester key is the queue's
 * own key, which the manager's filters match on.
 */
package com.pelsalio.oms.infra.thread_pool;

import org.apache.log4j.Logger;

class WorkRequest
    implements OMSWorkRequest
{

	private static Logger myLogger = 
		Logger.getLogger(WorkRequest.class);
    private OMSWorkProcessor _myProcessor = null;
    private FileQueue _dataSet = null;
    private WorkRequestMgr _myMgr = null;
   

    public WorkRequest(WorkRequestMgr mgr, FileQueue que, OMSWorkProcessor processor)
    {
        _myMgr = mgr;
        _myProcessor = processor;
        _dataSet = que;
    }

    public FileQueue getQueue()
    {
        return _dataSet;
    }

    public OMSWorkProcessor getProcessor()
        throws NoWorkProcessorDefined
    {
        // With no processor of its own, it asks the manager on every call, so it gets the default
        // processor or a NoWorkProcessorDefined.
        if(_myProcessor == null && _myMgr != null)
            return _myMgr.getWorkProcessor();
        else
            return _myProcessor;
    }

    public String getRequester()
    {
        return _dataSet.getKey();
    }

    public void setRequestMgr(WorkRequestMgr mgr)
    {
        _myMgr = mgr;
    }

    /**
     * The status is not used; the manager re-queues this request while its queue still holds
     * items.
     */
    public void done(boolean status)
    {
        _myMgr.requestDone(this);
    }
}
