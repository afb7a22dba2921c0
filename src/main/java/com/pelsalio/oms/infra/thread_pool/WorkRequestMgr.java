/*
 * Queues work requests, one per owner FileQueue, and hands them to a consumer that blocks in
 * getRequest. addItem stores an item in the owner's queue and offers a request. The push filter
 * drops the offer while that owner already has one waiting. The pop filter skips owners whose
 * request is running or who are suspended. When a run ends, requestDone releases the owner and
 * re-queues the request if its queue still holds items. All waiting and waking goes through the
 * monitor of _workRequests.
 */
package com.pelsalio.oms.infra.thread_pool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class WorkRequestMgr
{

	private static Logger myLogger 
    	= Logger.getLogger(WorkRequestMgr.class);
    private FQManager _myFQMgr;
    private LinkedList _workRequests;
    /**
     * Maps each owner key to that owner's FileQueue, filled on first use by getItemQueue and never
     * emptied here.
     */
    private HashMap _itemMap;
    private OMSWorkProcessor _workProcessor;
    /**
     * Maps an owner key to its own processor; keys not in it use _workProcessor.
     */
    private HashMap _wpMap;
    private OMSWorkFilter _wrPushFilter;
    private OMSWorkFilter _wrPopFilter;
    /**
     * Suspended owner keys; requestDone reads this set to leave those keys in the pop filter.
     */
    private Set _suspended = Collections.synchronizedSet(new HashSet());
    private boolean _terminate;

    public WorkRequestMgr(FQManager myFQMgr)
    {
        _workRequests = new LinkedList();
        _itemMap = new HashMap();
        _workProcessor = null;
        _wpMap = new HashMap();
        _wrPushFilter = null;
        _wrPopFilter = null;
        _myFQMgr = myFQMgr;
    }

    public boolean addRequest(OMSWorkRequest wr)
    {
        synchronized(_workRequests)
        {
            // When the push filter rejects a request, it is dropped and the method still returns
            // true. The item is already in the owner's queue, so the request already waiting for
            // that owner will process it.
            if(_wrPushFilter == null || _wrPushFilter != null && _wrPushFilter.filter(wr))
            {
                wr.setRequestMgr(this);
                _workRequests.add(wr);
            }
            // Notifies even when nothing was added, waking one waiter in getRequest or lockAndWait
            // to rescan.
            _workRequests.notify();
        }
        return true;
    }

    public void setDefaultWorkProcessor(OMSWorkProcessor processor)
    {
        _workProcessor = processor;
    }

    public void setWorkProcessor(String key, OMSWorkProcessor processor)
    {
        synchronized(_wpMap)
        {
            _wpMap.put(key, processor);
        }
    }

    public OMSWorkProcessor getWorkProcessor()
        throws NoWorkProcessorDefined
    {
        if(_workProcessor != null)
            return _workProcessor;
        else
            throw new NoWorkProcessorDefined("Default");
    }

    public OMSWorkProcessor getWorkProcessor(String key)
        throws NoWorkProcessorDefined
    {
        synchronized(_wpMap)
        {
            // The check and read happen under one lock. The fallback to the default runs outside
            // it and throws NoWorkProcessorDefined when no default is set.
            if(_wpMap.containsKey(key))
                return (OMSWorkProcessor)_wpMap.get(key);
        }
        return getWorkProcessor();
    }

    public OMSWorkRequest getRequest()
    {
        OMSWorkRequest wr = null;
        synchronized(_workRequests)
        {
            while(wr == null && !_terminate)
            {
                if(_workRequests.size() > 0)
                {
                    int i = 0;
                    do
                    {
                        if(i >= _workRequests.size())
                            break;
                        OMSWorkRequest candidate = (OMSWorkRequest)_workRequests.get(i);
                        // take the first request the pop filter lets through
                        if(_wrPopFilter == null || _wrPopFilter != null && _wrPopFilter.filter(candidate))
                        {
                            // The pop filter's filter call has just claimed this owner's key, so
                            // no other request of this owner is taken until requestDone releases
                            // it. remove(i) keeps the remaining requests in arrival order.
                            wr = (OMSWorkRequest)_workRequests.remove(i);
                            if(_wrPushFilter != null)
                                _wrPushFilter.removeFilter(wr.getRequester(), wr);
                            break;
                        }
                        i++;
                    } while(true);
                }
                // Block when the list is empty or the pop filter held back every entry.
                // addRequest, requestDone, resume and terminate notify. Interrupts are swallowed
                // and the loop rescans. After terminate it returns null, which ends the controller.
                if(wr == null)
                    try
                    {
                        _workRequests.wait();
                    }
                    catch(Exception e) { }
            }
        }
        return wr;
    }

    /**
     * Release the requester from the pop filter before re-queueing, so its next request can be
     * taken, unless it was suspended meanwhile. With an empty queue, wake a waiter anyway, since
     * requests held back by the filter may now pass.
     */
    public void requestDone(OMSWorkRequest wr)
    {
        if(_wrPopFilter != null && !_suspended.contains(wr.getRequester()))
            _wrPopFilter.removeFilter(wr.getRequester(), wr);
        if(!wr.getQueue().isEmpty())
            addRequest(wr);
        else
            synchronized(_workRequests)
            {
                if(_workRequests.size() > 0)
                    _workRequests.notify();
            }
    }

    /**
     * notify wakes a single waiter, and that getRequest call returns null. Later calls return null
     * at once, because the loop does not run once _terminate is set.
     */
    public void terminate()
    {
        synchronized(_workRequests)
        {
            _terminate = true;
            _workRequests.notify();
        }
    }

    /**
     * Blocks the caller until the next notify on the request list (from addRequest, requestDone,
     * resume or terminate) or an interrupt, which is swallowed.
     */
    public void lockAndWait()
    {
        synchronized(_workRequests)
        {
            try
            {
                _workRequests.wait();
            }
            catch(Exception e) { }
        }
    }

    public void addItem(String owner, FQItem item)
        throws NoWorkProcessorDefined, QueueFullException
    {
        // The processor is looked up before push, so the item is not stored when none is defined.
        // A QueueFullException from push leaves no new request queued.
        FileQueue que = getItemQueue(owner);
        OMSWorkProcessor wp = getWorkProcessor(owner);
        que.push(item);
        addRequest(new WorkRequest(this, que, wp));
    }

    private FileQueue getItemQueue(String key)
    {
        FileQueue que = null;
        synchronized(_itemMap)
        {
            // The queue is created inside the lock, so each key gets at most one FileQueue from
            // the FQManager.
            if(_itemMap.containsKey(key))
                que = (FileQueue)_itemMap.get(key);
            else
            {
                que = _myFQMgr.getFileQueueFor(key);
                synchronized(_itemMap)
                {
                    _itemMap.put(key, que);
                }
            }
        }
        return que;
    }

    public void setWorkRequestPushFilter(OMSWorkFilter filter)
    {
        _wrPushFilter = filter;
    }

    public void setWorkRequestPopFilter(OMSWorkFilter filter)
    {
        _wrPopFilter = filter;
    }

    /**
     * Listing the key in the pop filter holds back every queued request of that owner. A request
     * already running still finishes, and requestDone leaves the key listed because it is in
     * _suspended. Expects a pop filter to have been set.
     */
    public void suspend(String key)
    {
        _suspended.add(key);
        _wrPopFilter.addFilter(key, null);
    }

    public void resume(String key)
    {
        // Removal from the pop filter lets the owner's queued request pass again, and the notify
        // wakes one waiter to rescan.
        _suspended.remove(key);
        _wrPopFilter.removeFilter(key, null);
        synchronized(_workRequests)
        {
            _workRequests.notify();
        }
    }

    public Object[] toArray()
    {
        Object objs[] = new Object[0];
        synchronized(_itemMap)
        {
            objs = _itemMap.values().toArray();
        }
        return objs;
    }

    public void dump()
    {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("WorkRequestMgr.dump()\n");
        sb.append("\t_itemMap: \n");
        synchronized(_itemMap)
        {
            Set keySet = _itemMap.keySet();
            Iterator it = keySet.iterator();
            while(it.hasNext())
            {
                Object key = it.next();
                Object val = _itemMap.get(key);
                sb.append("\t\tkey=[").append((String)key).append("] workItem queue size=[");
                sb.append(((FileQueue)val).size()).append("]\n");
            }

        }
        sb.append("\t_workRequests in queue...\n");
        synchronized(_workRequests)
        {
            for(int i = 0; i < _workRequests.size(); i++)
            {
                OMSWorkRequest req = (OMSWorkRequest)_workRequests.get(i);
                sb.append("\t\trequester= ").append(req.getRequester()).append(" Request = ").append(req).append("\n");
            }

        }
        OMSWorkFilter popFilter = _wrPopFilter;
        if(popFilter != null)
        {
            synchronized(popFilter)
            {
                sb.append("\tPop Filter ...");
                popFilter.dump(sb);
            }
        }
        OMSWorkFilter pushFilter = _wrPushFilter;
        if(pushFilter != null)
        {
            synchronized(pushFilter)
            {
                sb.append("\tPush Filter ...");
                pushFilter.dump(sb);
            }
        }
        // Forces this logger to INFO so the dump is logged even when the logger is set above INFO,
        // then restores the previous level, which may be null (inherited).
        Level curlvl = myLogger.getLevel();
        myLogger.setLevel(Level.INFO);
        myLogger.info(sb.toString());
        myLogger.setLevel(curlvl);
    }
}
