package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.WorkThreadActionType;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class is used by ThreadPool to hold the thread that executes the
 * jobs dequeued from the pool.
 */
class TPThread extends Thread {
    // Data members
    private String mName;

    /**
     * Used as this thread's ThreadGroup as well as the source of jobs, so it must be set before
     * run() starts.
     */
    private ThreadPool mTP;

    // True once stopThread() has been called
    private boolean mHasStopped;

    // time when last job completed
    private Date mWaitStart = null;

    // state tracking to make sure only record first time idle

    private boolean isIdle = false;

    /**
     * Milliseconds since the epoch passed in by setWaiting or setWorking; 0 until the first job
     * starts.
     */
    private long _lastActivityTime;

    /**
     * Starts empty rather than null so events carry an empty key before the first job.
     */
    private String _currentJob = "";

    private String _lastJob = "";

    private OMSTPThreadEventListener _listener = null;

    private static Logger mLogger = Logger.getLogger(TPThread.class.getName());

    // Constructors
    /**
     * @param name Name we wish to associate with the thread.
     * @param tp -
     *            ThreadPool that created this thread.
     */
    TPThread(String name, ThreadPool tp) {
        // the thread pool is used as the thread group of this thread
        super(tp, name);
        // Set member data.
        mName = name;
        mTP = tp;
        // Put it in the 'not yet stopped' state. If we stay in this state until
        // the
        // Thread Pool that created us tells us to quit.
        mHasStopped = false;
    }

    /**
     * Same as the two-argument constructor, but the listener is in place before run() emits its
     * created event.
     */
    TPThread(String name, ThreadPool tp, OMSTPThreadEventListener listener) {
        super(tp, name);
        _listener = listener;
        mName = name;
        mTP = tp;
        // Put it in the 'not yet stopped' state. If we stay in this state until
        // the
        // Thread Pool that created us tells us to quit.
        mHasStopped = false;
    }

    /**
     * Emits a created event at once, so a listener attached after start still learns of the
     * thread.
     */
    public void setEventListener(OMSTPThreadEventListener l) {
        _listener = l;
        if (_listener != null) {
            _listener
                    .workThreadCreated(createXMLTPThreadEvent(WorkThreadActionType.ACTIONCREATED));
        }
    }

    /**
     * The wait start is taken only on the change from working to idle, so repeated calls while
     * idle keep the first timestamp. Each call still emits an end-work event.
     */
    private void setWaiting(long ts) {
        _lastActivityTime = ts;
        if (!isIdle) {
            mWaitStart = Calendar.getInstance().getTime();
            isIdle = true;
        }
        if (_listener != null) {
            _listener
                    .workThreadCreated(createXMLTPThreadEvent(WorkThreadActionType.ACTIONENDWORK));
        }
    }

    /**
     * The job name moves to _lastJob first, so each event carries both the previous and the
     * current job.
     */
    private void setWorking(long ts, String name) {
        _lastActivityTime = ts;
        _lastJob = _currentJob;
        _currentJob = name;
        isIdle = false;

        if (_listener != null) {
            _listener
                    .workThreadCreated(createXMLTPThreadEvent(WorkThreadActionType.ACTIONBEGINWORK));
        }
    }

    /**
     * Only valid after setWaiting has run at least once, because mWaitStart is null until then.
     */
    protected long idleTime() {
        Date now = Calendar.getInstance().getTime();
        long it = now.getTime() - mWaitStart.getTime();
        if (mLogger.isDebugEnabled()) {
            mLogger.debug(this.getName() + ": idle time: " + it);
        }
        return it;
    }

    // Main thread entry point.
    public void run() {
        if (_listener != null) {
            _listener
                    .workThreadCreated(createXMLTPThreadEvent(WorkThreadActionType.ACTIONCREATED));
        }
        // The thread registers itself with the pool before taking work and removes itself only
        // after the loop exits.
        mTP.addThread(this);
        long start = 0, stop = 0;
        Job job = null;
        Date currentTime = Calendar.getInstance().getTime();

        String msg = null;

        if (mLogger.isDebugEnabled()) {
            msg = "TPThread::" + mName + "::run started its run method at::"
                    + currentTime;
            mLogger.debug(msg);
        }

        StringBuffer sb = null;
        // Track the idle state of the thread so that setWaiting records the wait start only once
        isIdle = false;
        while (!hasStopped()) {
            try {
                // On the first pass stop is 0, so the first idle event reports activity time 0.
                setWaiting(stop);

                job = mTP.dequeue();
                if (job == null) {
                    mLogger.error("TPThread::" + mName
                            + "dequeued a null job!!");
                    // The finally block still runs, and because job is null the idle-thread count
                    // is not incremented.
                    continue;
                }
                currentTime = Calendar.getInstance().getTime();
                start = currentTime.getTime();
                setWorking(start, job.getName());
                if (mLogger.isDebugEnabled()) {
                	StringBuffer msb = new StringBuffer(256);
                    msb.append("TPThread::").append(mName).append("::run::Got the job name::").append(job.getName()).append(" to execute at::").append(currentTime) ;
                	mLogger.debug(msb.toString());
                    
                    
                    // this is for debugging purpose to see how does the memory
                    // is used during the thread execution.
                    msb = new StringBuffer(192);
                    Runtime rt = Runtime.getRuntime();
                    msb.append(" TPThread::").append(mName) ; 
                    msb.append("Begin TM:").append(rt.totalMemory()) ;
                    msb.append(", FM:").append(rt.freeMemory()).append(", MM:") ;
                    msb.append(rt.maxMemory()) ;
                    mLogger.debug(msb.toString());
                }
                // Replace the thread name with the name of the job.
                sb = new StringBuffer(getName());
                sb.append("::");
                sb.append(job.getName());
                setName(sb.toString());
                sb = null;
                job.setStartTime(currentTime) ;
                currentTime = null ;
                job.setThreadName(getName());
                job.setState(Job.Running);
                job.execute();
                job.setState(Job.FinishedSuccessfully);
                currentTime = Calendar.getInstance().getTime();
                stop = currentTime.getTime();
                currentTime = null ;
                if (mLogger.isDebugEnabled()) {
                	StringBuffer msb = new StringBuffer(256);
                    msb.append("TPThread::").append(mName).append("::run::").append("Completed the job name::").append(job.getName()).append(" at::").append(new Date(stop)) ;
                	mLogger.debug(msb.toString());
                	
                    msb = new StringBuffer(256);
                    msb.append(" TPThread::").append(mName).append(" on Job::").append(job.getName()) ;
                    msb.append(" Duration was ").append(stop - start) ;
                    msb.append(" millis") ;
                    mLogger.debug(msb.toString());
                    
                    // this is for debugging purpose to see how does the memory
                    // is used during the thread execution.
                    msb = new StringBuffer(192);
                    Runtime rt = Runtime.getRuntime();
                    msb.append(" TPThread::").append(mName) ; 
                    msb.append("Done TM:").append(rt.totalMemory()) ;
                    msb.append(", FM:").append(rt.freeMemory()).append(", MM:") ;
                    msb.append(rt.maxMemory()) ;	
                    mLogger.debug(msb.toString());
                }
            } catch (ThreadPoolClosed tpExc) {
                if (hasStopped()) {
                    //using isDebugEnabled() to make this faster.
                    if (mLogger.isDebugEnabled()) {
                        currentTime = Calendar.getInstance().getTime();
                        msg = "TPThread::" + mName + "::has stopped at::"
                                + currentTime;
                        mLogger.debug(msg);
                    }
                }
            } catch (InterruptedException intExc) {
                // Ignored; the loop checks hasStopped() again.
            } catch (Exception e) {
                String errMsg = "Caught Exception and message is:"
                        + e.getMessage();
                mLogger.error(errMsg, e);
                if (job != null) {
                    job.setException(e);
                    job.setState(Job.FinishedUnSuccessfully);
                }
            } catch (Throwable t) {
                String errMsg = "Caught Throwable and message is:"
                        + t.getMessage();
                mLogger.error(errMsg, t);
                if (job != null) {
                    // Failure in either branch sets state 4 and stores the exception on the job.
                    Exception error = new Exception(errMsg, t);
                    job.setException(error);
                    job.setState(Job.FinishedUnSuccessfully);
                }

            } finally {
                // Replace the thread name with the name of the thread.
                sb = null;
                setName(mName);
                // Counts the thread idle again only when a job was actually dequeued in this pass.
                if (job != null) {
                    currentTime = Calendar.getInstance().getTime();
                    job.setEndTime(currentTime);
                    job = null;
                    mTP.incrementIdleThreads();
                }

                // Check for wakeup of joined threads.
                synchronized (mTP) {
                    // 	using isDebugEnabled() to make this faster.
                    if (mLogger.isDebugEnabled()) {
                    	StringBuffer  msgb = new StringBuffer(256);
                    	msgb.append("TPThread::").append(mName).append("::TPClose::").append(mTP.isClosed()) ;
                    	msgb.append(",Joiners::").append(mTP.getNumberOfJoiners()).append(",IdleThreads::");
                    	msgb.append(mTP.getIdleThreads()).append(",PoolSize::").append(mTP.getPoolSize()) ;
                        mLogger.debug(msgb.toString());
                    }

                    // Joiners are woken only while the pool is open and no thread is still running
                    // a job.
                    if (!mTP.isClosed() && (mTP.getNumberOfJoiners() > 0)
                            && mTP.allThreadsIdle()) {

                        if (mLogger.isDebugEnabled()) {
                            msg = "TPThread::" + mName
                                    + "::Waking up joined threads";

                            mLogger.debug(msg);
                        }
                        mTP.notifyAll();
                    }
                }

            } // finally
        } // while !hasStopped

        // A terminated event is sent before the thread leaves the pool, mirroring the created
        // event at start.
        if (_listener != null) {
            _listener
                    .workThreadCreated(createXMLTPThreadEvent(WorkThreadActionType.ACTIONTERMINATED));
        }
        mTP.removeThread(this);

        if (mLogger.isDebugEnabled()) {
            currentTime = Calendar.getInstance().getTime();
            msg = "TPThread::" + mName + "::run ending its run method at::"
                    + currentTime;
            mLogger.debug(msg);
        }

    } // run

    // --- Access to member data ---
    public boolean hasStopped() {
        return mHasStopped;
    }

    // --- Controlled (via thread pool) termination of the thread object ---

    /**
     * Stop the thread, it will be terminated after completing the current job.
     */
    public void stopThread() {
        mHasStopped = true;
    }

    /**
     * Takes a snapshot of the current fields. The job keys are those set by the latest setWorking
     * call.
     */
    private XMLTPThreadEvent createXMLTPThreadEvent(
            WorkThreadActionType action) {
        XMLTPThreadEvent event = new XMLTPThreadEvent();
        event.setAction(action);
        event.setName(mName);
        event.setPoolName(mTP.getPoolName());
        event.setLastActivityTime(_lastActivityTime);
        event.setCurrentKey(_currentJob);
        event.setLastKey(_lastJob);
        return event;
    }

} // class TPThread
