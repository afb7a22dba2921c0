/*
 * Owns a pool of WorkThreads sized between a minimum and a maximum. getThread blocks until a
 * thread is on the available list and takes it from the head. A thread puts itself back through
 * releaseThread after each run, and leaves both lists through threadExit when it ends. A timer
 * task grows the pool by one when no thread is free and stops one long-idle thread when enough are
 * free.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.SubsysCtrl.Application;
import com.pelsalio.oms.infra.SubsysCtrl.PlatformTimerTask;
import com.pelsalio.oms.infra.SubsysCtrl.ProcessParameters;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadMgrEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.ThreadPoolActionType;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class WorkThreadMgr
{

	private static Logger myLogger 
    	= Logger.getLogger(WorkThreadMgr.class);
    private Timer _timer;
    private LinkedList _availThreads;
    private LinkedList _allThreads;
    private int _minThreadCount;
    private int _maxThreadCount;
    private boolean _terminate;
    private TimerTask _threadTask;
    private String _name;
    /**
     * Pool-wide counter for thread names, starting at 0 and guarded by _cntrLock.
     */
    private int _threadIdCounter;
    private Object _cntrLock;
    private OMSWorkThreadMgrEventListener _tpListener;
    private OMSWorkThreadEventListener _wtListener;

    public WorkThreadMgr(int minThreadCount, int maxThreadCount, String name)
    {
        _terminate = false;
        _threadIdCounter = 0;
        _cntrLock = new Object();
        _tpListener = null;
        _wtListener = null;
        _timer = Application.getTimer();
        _name = name;
        _minThreadCount = minThreadCount;
        _maxThreadCount = maxThreadCount;
        _availThreads = new LinkedList();
        _allThreads = new LinkedList();
        addToPool(_minThreadCount);
        _threadTask = getNewThreadTask();
        // With the defaults, the check runs every 30000 ms, the first time after 2 × 30000 = 60000
        // ms.
        int period = ProcessParameters.get("work_controller.maintenance_period", 30000);
        int delay = ProcessParameters.get("work_controller.maintenance_delay", 2 * period);
        _timer.scheduleAtFixedRate(_threadTask, delay, period);
    }

    private void addToPool(int numOfThreads)
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug("addToPool(" + numOfThreads + ")");
        for(int i = 0; i < numOfThreads; i++)
        {
            WorkThread wt = null;
            if(_wtListener == null)
                wt = new WorkThread(this);
            else
                wt = new WorkThread(this, _wtListener);
            wt.start();
            synchronized(_allThreads)
            {
                _allThreads.add(wt);
            }
            synchronized(_availThreads)
            {
                // Each new thread is both listed and made available, and the notify wakes one
                // caller blocked in getThread.
                _availThreads.add(wt);
                _availThreads.notify();
            }
        }

    }

    private TimerTask getNewThreadTask()
    {
        return new PlatformTimerTask() {

            public void safeRun()
            {
                // When maintenance changed the pool, a one-shot run follows after the resched
                // delay (default 1000 ms). The pool therefore keeps changing by one thread per
                // second until no action is needed, while the periodic task keeps running. After
                // terminate, handleThreadMaintenance returns false, which ends these chains.
                if(handleThreadMaintenance())
                {
                    int resched_delay = ProcessParameters.get("work_controller.maintenance_resched_delay", 1000);
                    _timer.schedule(getNewThreadTask(), resched_delay);
                }
            }

        };
    }

    /**
     * Adds one thread when none is free and the total is below max. Otherwise it shrinks by one
     * only when both total and free counts exceed min. Returns true only when it acted, never
     * after terminate. The sizes are read without locks.
     */
    protected synchronized boolean handleThreadMaintenance()
    {
        if(_terminate)
            return false;
        if(_availThreads.size() == 0 && _allThreads.size() < _maxThreadCount)
        {
            addToPool(1);
            return true;
        }
        // Example with min 2, max 5: 4 threads and 0 free adds one; 5 threads and 0 free does
        // nothing; 5 threads and 3 free tries deflate; 5 threads and 2 free does nothing.
        return _allThreads.size() > _minThreadCount && _availThreads.size() > _minThreadCount && deflate();
    }

    /**
     * Stops the first free thread that has been idle longer than one maintenance period. With a
     * period of 30000 ms, a thread idle 30001 ms stops and one idle exactly 30000 ms does not. The
     * thread stays on both lists until its run loop ends and calls threadExit.
     */
    protected boolean deflate()
    {
        int period = ProcessParameters.get("work_controller.maintenance_period", 30000);
        synchronized(_availThreads)
        {
            WorkThread wt = null;
            for(int i = 0; i < _availThreads.size(); i++)
            {
                wt = (WorkThread)_availThreads.get(i);
                if(wt.idleTime() <= period)
                    continue;
                if(myLogger.isDebugEnabled())
                    myLogger.info("deflate stopping a thread: " + wt.getName());
                wt.terminate();
                return true;
            }

            return false;
        }
    }

    public String getName()
    {
        return _name;
    }

    public Object[] toArray()
    {
        return _allThreads.toArray();
    }

    public WorkThread getThread()
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug("WorkThreadMgr.getThread()");
        WorkThread th = null;
        synchronized(_availThreads)
        {
            // Blocks until a thread is free; an interrupt is swallowed and the wait repeats. With
            // every thread busy, this waits until a run ends or maintenance adds a thread.
            while(th == null)
            {
                if(_availThreads.size() > 0)
                    th = (WorkThread)_availThreads.remove(0);
                if(th == null)
                    try
                    {
                        _availThreads.wait();
                    }
                    catch(Exception e) { }
            }
        }
        return th;
    }

    public void releaseThread(WorkThread th)
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug("WorkThreadMgr.releaseThread()");
        synchronized(_availThreads)
        {
            _availThreads.add(th);
            _availThreads.notify();
        }
    }

    public void threadExit(WorkThread th)
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug("WorkThreadMgr.releaseThread()");
        synchronized(_allThreads)
        {
            _allThreads.remove(th);
        }
        synchronized(_availThreads)
        {
            _availThreads.remove(th);
        }
    }

    /**
     * Cancels only the periodic task; a pending one-shot maintenance run sees _terminate and does
     * nothing. Because it is synchronized on this, it cannot interleave with
     * handleThreadMaintenance.
     */
    public synchronized void terminate()
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug("WorkThreadMgr.terminate()");
        _terminate = true;
        _threadTask.cancel();
        synchronized(_allThreads)
        {
            for(int i = 0; i < _allThreads.size(); i++)
            {
                WorkThread th = (WorkThread)_allThreads.get(i);
                // WorkThread.terminate takes that thread's lock, so this waits for any run in
                // progress. A thread that exits meanwhile blocks in threadExit until this loop
                // releases _allThreads, so the list does not change under the index.
                th.terminate();
            }

        }
        if(_tpListener != null)
            _tpListener.threadPoolClosed(createXMLWorkThreadMgrEvent(ThreadPoolActionType.ACTIONCLOSED));
    }

    /**
     * The listener is stored for threads created later and passed to every existing thread. Each
     * of those reports CREATED to the new listener, or TERMINATED to the old one when l is null.
     */
    public void setEventWTListener(OMSWorkThreadEventListener l)
    {
        _wtListener = l;
        synchronized(_allThreads)
        {
            for(int i = 0; i < _allThreads.size(); i++)
            {
                WorkThread th = (WorkThread)_allThreads.get(i);
                th.setEventListener(l);
            }

        }
    }

    /**
     * Setting a listener at once reports the pool as created, with its current, minimum and
     * maximum sizes.
     */
    public void setEventTPListener(OMSWorkThreadMgrEventListener l)
    {
        _tpListener = l;
        if(_tpListener != null)
            _tpListener.threadPoolCreated(createXMLWorkThreadMgrEvent(ThreadPoolActionType.ACTIONCREATED));
    }

    public int getThreadId()
    {
        synchronized(_cntrLock)
        {
            return _threadIdCounter++;
        }
    }

    public int getInitThreadSize()
    {
        return _minThreadCount;
    }

    public int getMaxThreadSize()
    {
        return _maxThreadCount;
    }
    private XMLWorkThreadMgrEvent createXMLWorkThreadMgrEvent(ThreadPoolActionType action)
    {
        XMLWorkThreadMgrEvent event = new XMLWorkThreadMgrEvent();
        
        event.setAction(action);
        event.setName(getName());
        event.setCurSize(_allThreads.size());
        event.setInitSize(_minThreadCount);
        event.setMaxSize(_maxThreadCount);
        
        return event;
    }
    public void dump()
    {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("WorkThreadMgr.dump(), available threads...\n");
        synchronized(_availThreads)
        {
            for(int i = 0; i < _availThreads.size(); i++)
                sb.append("\tWorkThreadMgr.dump(), available threads=" + _availThreads.get(i));

        }
        Level curlvl = myLogger.getLevel();
        myLogger.setLevel(Level.INFO);
        myLogger.info(sb.toString());
        myLogger.setLevel(curlvl);
    }
}
