/*
 * A pool thread that sleeps on its private _lock until work() hands it a request. It then runs the
 * request's processor over the request's queue, calls done and returns itself to WorkThreadMgr's
 * available list. It holds _lock for the whole run, so work() and terminate() called from other
 * threads block until it waits again. Each state change (created, begin work, end work,
 * terminated) goes to the optional listener as an XMLWorkThreadEvent, always through
 * workThreadCreated.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.WorkThreadActionType;

import java.util.Date;

import org.apache.log4j.Logger;

class WorkThread extends Thread
{

	private static Logger myLogger 
		= Logger.getLogger(WorkThread.class);
    private OMSWorkRequest _currentWork;
    private boolean _terminate;
    private WorkThreadMgr _myMgr;
    private Object _lock;
    /**
     * Epoch milliseconds at the end of the last run. It stays 0 until the first run, so a thread
     * that never worked has an idle time equal to the current time and can be stopped by deflate.
     */
    private volatile long _lastActivityTime;
    private boolean _busy;
    private String _currentWorkKey;
    private String _lastWorkKey;
    private OMSWorkThreadEventListener _listener;

    public WorkThread(WorkThreadMgr mgr)
    {
        _currentWork = null;
        _terminate = false;
        _lastActivityTime = 0L;
        _busy = false;
        _currentWorkKey = "";
        _lastWorkKey = "";
        _listener = null;
        _myMgr = mgr;
        _lock = new Object();
    }

    public WorkThread(WorkThreadMgr mgr, OMSWorkThreadEventListener listener)
    {
        _currentWork = null;
        _terminate = false;
        _lastActivityTime = 0L;
        _busy = false;
        _currentWorkKey = "";
        _lastWorkKey = "";
        _listener = listener;
        _myMgr = mgr;
        _lock = new Object();
    }

    /**
     * Setting a listener reports CREATED to the new one; clearing it reports TERMINATED to the old
     * one. Passing null when none was set does nothing. Before run has named the thread, the event
     * carries the default thread name.
     */
    public void setEventListener(OMSWorkThreadEventListener l)
    {
        if(l != null)
        {
            l.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONCREATED));
            _listener = l;
        } else
        if(l == null && _listener != null)
        {
            _listener.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONTERMINATED));
            _listener = l;
        }
    }

    /**
     * Hands over a request and wakes the thread. While the thread is processing, this call blocks
     * on _lock until the run finishes.
     */
    public void work(OMSWorkRequest request)
    {
        synchronized(_lock)
        {
            _currentWork = request;
            _lock.notify();
        }
    }

    public void terminate()
    {
        synchronized(_lock)
        {
            _terminate = true;
            _lock.notify();
        }
    }

    public long getLastActivityTime()
    {
        return _lastActivityTime;
    }

    public long idleTime()
    {
        long now = (new Date()).getTime();
        return now - _lastActivityTime;
    }

    public String getCurrentStatus()
    {
        return _busy ? "Busy" : "Idle";
    }

    public String getCurrentWorkKey()
    {
        return _currentWorkKey;
    }

    public String getLastWorkKey() {
		return _lastWorkKey;
	}

    public void run()
    {
        // The name is the pool name + "::T" + a pool-wide counter, e.g. "pool::T0" for the first
        // thread. WorkThreadEvent splits the pool name off at the first colon.
        setName(_myMgr.getName() + "::T" + _myMgr.getThreadId());
        if(myLogger.isDebugEnabled())
            myLogger.info("Thread " + getName() + " started");
        if(_listener != null)
            _listener.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONCREATED));
        while(!_terminate) 
		{
            synchronized(_lock)
            {
                // Waits only when no request has been handed over yet, so a work() call made
                // before this point is not missed.
                if(_currentWork == null && !_terminate)
					try 
					{
						_lock.wait();
					} catch(Exception e) {}
            }
            synchronized(_lock)
            {
                if(_currentWork != null)
                {
                    _busy = true;
                    _currentWorkKey = _currentWork.getQueue().getKey();
                    if(_listener != null)
                        _listener.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONBEGINWORK));
                    try
                    {
						OMSWorkProcessor proc = _currentWork.getProcessor();
						boolean rc = proc.process(_currentWork.getQueue());
						// A false result and both exception paths end in done, so the request
						// returns to its manager in each of these cases.
						_currentWork.done(rc);

                    } 
					catch(NoWorkProcessorDefined e) 
					{
						myLogger.error("Cannot work work without a processor", e);
                        _currentWork.done(false);
                    }
                    catch(Throwable t) 
					{
					   myLogger.error(t, t);
                       _currentWork.done(false);

                    }
                    _lastActivityTime = (new Date()).getTime();
                    if(_listener != null)
                        _listener.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONENDWORK));
                    _busy = false;
					_lastWorkKey = _currentWorkKey;
                    _currentWorkKey = "";
                    // Cleared so that a wakeup without a new request does not run this one again.
                    _currentWork = null;
                    // Returns itself to the available list while still holding _lock. A work() call
                    // from a new holder then blocks until this thread is waiting.
                    // A thread that never worked is still on that list: it is not added twice.
                    _myMgr.releaseThread(this);
                }
                // terminate cannot run during processing because it needs _lock, so this normally
                // waits for the next work() or terminate() call.
                if(!_terminate)
                    try
                    {
                        _lock.wait();
                    }
                    catch(Exception e) { }
            }
        }
        if(_listener != null)
            _listener.workThreadCreated(createXMLWorkThreadEvent(WorkThreadActionType.ACTIONTERMINATED));
        if(myLogger.isDebugEnabled())
        {
            myLogger.info("Thread " + getName() + " ending");
        }
        // Removes this thread from both of the manager's lists once the loop has ended.
        _myMgr.threadExit(this);
    }

    private XMLWorkThreadEvent createXMLWorkThreadEvent(WorkThreadActionType action)
    {
        XMLWorkThreadEvent event = new XMLWorkThreadEvent();
        event.setAction(action);
        event.setLastActivityTime(getLastActivityTime());
        event.setName(getName());
        event.setPoolName(_myMgr.getName());
        event.setCurrentKey(_currentWorkKey);
        event.setLastKey(_lastWorkKey);
        
        return event;
    }
}
