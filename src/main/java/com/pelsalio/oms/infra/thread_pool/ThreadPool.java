package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.SubsysCtrl.Application;
import com.pelsalio.oms.infra.SubsysCtrl.PlatformTimerTask;
import com.pelsalio.oms.infra.SubsysCtrl.ProcessParameters;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueInfo;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.ThreadPoolActionType;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  A general purpose Thread Pool. It can be initiated to have the initial number
 *  of threads specified in the constructor. However, the idle thread count can
 *  increase and decrease dynamically based on the load exists on the pool.
 *  This creates free threads if there are jobs in the pool waiting for threads.
 *  In normal cases, when all threads are running and the job queue gets empty for
 *  an extended period of time, the unused threads will be eliminated (no less than
 *  the initial count of threads specified).
 *
 *  Jobs waiting in the pool will be processed first in first out (FIFO) order.
 *
 *  Jobs should be submitted to the pool using enqueue method. If there are idle threads
 *  waiting, then one of them is woken up to take the job. If the pool size is less
 *  than the max number of threads defined in constructor, the periodic maintenance
 *  task will create a new thread. Otherwise the job stays in the pool waiting for a
 *  free thread.
 *
 *  The pool can be closed at any point of time using stopThreadPool. Once closed, no jobs can be
 *  enqueued any more. Meanwhile, if there are threads currently hanging waiting for jobs, they
 *  will stop waiting automatically and terminate themselves from the pool.
 */
public final class ThreadPool extends ThreadGroup implements OMSThreadPoolInfo,
		OMSFileQueueEventListener {

	private static Logger myLogger = Logger.getLogger(ThreadPool.class);

    /**
     * Sequence behind the generated pool names. Each constructor without a name takes the next
     * value, so pools are named "P0", "P1", and so on.
     */
    private static int tgNumber = 0;
    private static FQManager mFQManager = null;
    private static FQMonitor mFQMonitor = null;
    private static Timer mTimer = null;
    /**
     * Cleared by the static block when the FQManager cannot be built. Every constructor then
     * throws ThreadPoolCreateFailure before doing anything else.
     */
    private static boolean okToCreate = true;
    /**
     * Registry of live pools keyed by pool name. A later pool with the same name replaces the
     * entry, and stopThreadPool removes it.
     */
    private static Map mThreadPools = new Hashtable();


	private OMSThreadPoolEventListener _tpListener = null;
	private OMSTPThreadEventListener _wtListener = null;
	private int tpThreadCount; // counter used to name new threads

	FileQueue     mJobPool;		// where jobs got enqueued
    LinkedList     mThreadPool;	// where all threads got stored and in control

    private int      mInitPoolSize;  	// the number of threads that it is initially created
    private int      mMaxPoolSize;        
    private int      mPoolSize;           // the number of threads currently in pool
    private int      mNumberOfJoiners;     // number of joiners currently waiting
    private int      mWaitingThreads;      // number of threads currently waiting for jobs
    private int      mIdleThreads;         // number of idle threads
    private boolean  mStopThreadPool;      // whether thread pool should stop or not
    private boolean  mDeflating = false;   // are we deflating?
    private String   mThreadPoolName;
    private TimerTask mThreadTask;

    private static final String THREAD_POOL_NAME = "P";
    private static final String TP_THREAD_NAME = "T";
    private static final int defaultInitThreads = ProcessParameters.get(
                            "thread_pool.default_initial_threads", 1);
    private static final int defaultMaxThreads = ProcessParameters.get(
                            "thread_pool.default_max_threads", 5);


    static {
		String xmlfile = ProcessParameters.get("thread_pool.xmlfilename",
				"ThreadPool.xml");
        try {
			mFQManager = new FQManager(xmlfile);
		} catch (NoFQConfigurationFile e) {
			// Class loading still succeeds here. The failure only shows up when a pool is
			// constructed.
			myLogger.error("Could not initialize FQManager");
            okToCreate = false;
		}

        //should we create the monitor?
        boolean fqmonitor = ProcessParameters.get("thread_pool.monitor");
        // The monitor runs only when the parameter is set. It is attached to the manager only if
        // the manager was built.
        if (fqmonitor) {
            mFQMonitor = new FQMonitor();
            if (mFQManager != null) {
                mFQManager.setFQMonitor(mFQMonitor);
            }
            mFQMonitor.go();
        }

		// One timer shared by all pools runs every pool's maintenance task.
		mTimer = Application.getTimer();
	}

    private static ThreadPool _Instance = null;

    public static ThreadPool createPlatformThreadPool(
            int initPoolSize,
            int maxPoolSize,
            String tpName) throws ThreadPoolCreateFailure {
        // The first call creates the instance. Later calls return it unchanged and ignore their
        // arguments.
        if (_Instance == null) {
            _Instance = new ThreadPool(initPoolSize,
                               maxPoolSize,
                               tpName);
        }
        return _Instance;
    }

    public static ThreadPool getPlatformThreadPool() {
        return _Instance;
    }

    public static ThreadPool getThreadPool() {
        return _Instance;
    }

    /**
     *
     * @param initPoolSize int
     * @param maxPoolSize int
     * @param tpName String
     * @throws ThreadPoolCreateFailure
     */
    public ThreadPool(int initPoolSize, int maxPoolSize, String tpName) 
        throws ThreadPoolCreateFailure {
		super(tpName); //threadgroup
		mThreadPoolName = tpName;

        // The FQManager failure is reported before argument validation.
        if (!okToCreate) {
            throw new ThreadPoolCreateFailure(
                    "FQManager did not initialize for ThreadPool");
        }

		String msg = null;
		// Only positivity is checked here.
		if ((initPoolSize <= 0) || (maxPoolSize <= 0)) {
			msg = "invalid init pool size::" + initPoolSize
					+ ",or max pool size::" + maxPoolSize;
			throw new ThreadPoolCreateFailure(msg);
        } else { //valid params ..
			//get whatever fq we can get for this tpName
			if (mFQManager == null) {
				msg = "FQManager has not been set for ThreadPool class yet.";
				throw new ThreadPoolCreateFailure(msg);
			} else {
				// The queue is looked up under the pool name, the same key used for the registry.
				mJobPool = mFQManager.getFileQueueFor(mThreadPoolName);
				mThreadPool = new LinkedList();
            }
        }

        mInitPoolSize = initPoolSize;
        mMaxPoolSize = maxPoolSize;
        mStopThreadPool = false;

        // The initial threads start before the maintenance task is scheduled.
        constructTPThreads();

        // Build a list of threadpools for the FQMonitor
        if (mFQMonitor != null) {
            mFQMonitor.add_thread_pool(this);
        }

        mThreadTask = getNewThreadTask();
        int period = ProcessParameters.get("thread_pool.maintenance_period",
                                           30000);  //30 secs between looks
        int delay = ProcessParameters.get("thread_pool.maintenance_delay", 
                                          period*2);  //wait 2*period first

        mTimer.scheduleAtFixedRate(mThreadTask, delay, period);
        // The pool is registered last, so a pool whose construction threw never appears in the
        // registry.
        mThreadPools.put(mThreadPoolName, this);
	}

    public ThreadPool(int initPoolSize, int maxPoolSize, String tpName,
                      String appendStr)
                         throws ThreadPoolCreateFailure {
        super(tpName + appendStr); //threadgroup ... name it different
        // The thread group, the registry key and the queue all use the combined name. For example,
        // "io" plus "_2" gives "io_2".
        mThreadPoolName = tpName + appendStr;  //must be the same as fqmgr

        if (!okToCreate) {
            throw new ThreadPoolCreateFailure(
                    "FQManager did not initialize for ThreadPool");
        }

        String msg = null;
        if ( (initPoolSize <= 0) || (maxPoolSize <= 0) ) {
            msg = "invalid init pool size::"+initPoolSize+",or max pool size::"+maxPoolSize;
            throw new ThreadPoolCreateFailure(msg);
        } else { //valid params ..
            if (mFQManager == null) {
                msg = "FQManager has not been set for ThreadPool class yet.";
                throw new ThreadPoolCreateFailure(msg);
            } else {
                mJobPool = mFQManager.createFileQueueFor(tpName,appendStr);
                mThreadPool = new LinkedList();
            }
        }

        mInitPoolSize = initPoolSize;
        mMaxPoolSize = maxPoolSize;
        mStopThreadPool = false;

        constructTPThreads();

        // Build a list of threadpools for the FQMonitor
        if (mFQMonitor != null) {
            mFQMonitor.add_thread_pool(this);
        }

        mThreadTask = getNewThreadTask();
        int period = ProcessParameters.get("thread_pool.maintenance_period",
                                           30000);  //30 secs between looks
        int delay = ProcessParameters.get("thread_pool.maintenance_delay",
                                          period*2);  //wait 2*period first

        mTimer.scheduleAtFixedRate(mThreadTask, delay, period);
        mThreadPools.put(mThreadPoolName, this);
    }


    /**
     *
     * @param initPoolSize int
     * @param maxPoolSize int
     * @throws ThreadPoolCreateFailure
     */
    public ThreadPool(int initPoolSize, int maxPoolSize)
			throws ThreadPoolCreateFailure {
		// For example, the first such pool is named "P0".
		this(initPoolSize, maxPoolSize, THREAD_POOL_NAME + tgNumber++);
	}

    /**
     *
     * @throws ThreadPoolCreateFailure
     */
    public ThreadPool() throws ThreadPoolCreateFailure {
		this(defaultInitThreads, defaultMaxThreads, THREAD_POOL_NAME+tgNumber++);
	}

    /**
     *
     * @param tpName String
     * @throws ThreadPoolCreateFailure
     */
    public ThreadPool(String tpName) throws ThreadPoolCreateFailure {
        // Each size is resolved in order: "initial_threads", then "initSize", then the class
        // default. The same order applies to "max_threads" and "maxSize". For example, tpName "io"
        // first reads "thread_pool.io.initial_threads".
        this(ProcessParameters.get("thread_pool." + tpName + ".initial_threads",
                                    ProcessParameters.get("thread_pool." + tpName + ".initSize",
                                                defaultInitThreads)),
              ProcessParameters.get("thread_pool." + tpName + ".max_threads",
                                    ProcessParameters.get("thread_pool." + tpName + ".maxSize",
                                                defaultMaxThreads)), tpName);
    }

    /**
     * A run that changed the pool schedules a one-shot follow-up after the resched delay (default
     * 1000 ms). This lets the pool grow or shrink one thread per step without waiting a full
     * period. The chain ends once a run changes nothing or the pool is stopped.
     */
    protected TimerTask getNewThreadTask() {
        return new PlatformTimerTask() {
            public void safeRun() {
                if (handleThreadMaintenance() == true) {
                    int resched_delay = ProcessParameters.get(
                                  "thread_pool.maintenance_resched_delay", 1000);  //1 sec

                    mTimer.schedule(getNewThreadTask(), resched_delay);
                }
            }
        };
    }

    /**
	 * Joins thread pool. This method will not return until all jobs are done
	 * and processed and all threads become idle. The waiting thread cannot
	 * hold any lock on the pool.
	 */
	public synchronized void join() {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("join() - Entered");
        }

		// The counter is changed while holding this pool's lock, as incrementNumberOfJoiners
		// requires.
		incrementNumberOfJoiners();

        boolean waitFor = true;

		// Lock order is this pool, then mJobPool. allThreadsIdle re-enters the lock already held.
		try {
			while (waitFor) {     // let's make sure.
				// keep waiting while jobs are queued or some thread is busy
				synchronized (mJobPool) {
					// Waits until the queue is empty and every counted thread is idle. wait() is
					// woken by enqueue, maintenance or stopThreadPool, and the condition is
					// re-tested each time.
					if ((mJobPool.size() > 0) 
                            || (allThreadsIdle() == false)) {
						waitFor = true;
                    } else {
						waitFor = false;
                    }
					
					if(myLogger.isDebugEnabled()) {
						myLogger.debug("job pool size::" + mJobPool.size()
								+ ",idle threads::" + getIdleThreads()
								+ ",pool size::" + getPoolSize() + ",waitFor::"
                                    + waitFor);
                    }
				}
				
				if (waitFor) {
					wait();
                }
			}
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }

        decrementNumberOfJoiners();
        if (myLogger.isDebugEnabled()) {
            myLogger.debug("join() - Exiting");
        }
    }
	
	public int getJobPoolSize() {
		return mJobPool.size();
	}

	public String getPoolName() {
		return mThreadPoolName;
	}

    /**
     * Returns the number of joiners waiting for this pool.
     * @return int
     */
    public synchronized int getNumberOfJoiners() {
        return mNumberOfJoiners;
    }

    /**
	 * Retrieve the number of joiners without synchronizing.
	 * 
	 * @return int
	 */
	public int getNumberOfJoinersNS() {
		// Reads without the lock, so the value may lag behind concurrent updates.
		return mNumberOfJoiners;
	}

    public int getPoolSize() {
        return mPoolSize;
    }

	public int getInitPoolSize() {
		return mInitPoolSize;
	}

	public int getMaxPoolSize() {
		return mMaxPoolSize;
	}

	/**
	 * Counts threads blocked in dequeue waiting for a job, not idle threads.
	 */
	public int getAvailableSize() {
		return mWaitingThreads;
	}

	/**
	 * Returns the number of idle threads.
     * @return int
     */
    public synchronized  int getIdleThreads() {
        return mIdleThreads;
    }	
	
	/**
	 * Retrieve the number of idle threads without synchronizing.
	 * 
	 * @return int
	 */
	public int getIdleThreadsNS()
	{
		return mIdleThreads;
	}

	public int getWaitingThreadsNS() {
		return mWaitingThreads;
	}

    public boolean isClosed() {
        return mStopThreadPool;
    }

    /**
     * Calling this method will stop all threads existed in the pool.
     * Once called, ThreadPool is <b>unusable</b>.
     */
    public synchronized void stopThreadPool()
    {
        // The flag is set first so that threads woken by notifyAll below see it and leave dequeue
        // with ThreadPoolClosed.
        mStopThreadPool = true;
        // Stops the periodic task. Any pending one-shot follow-up returns false once the flag is
        // set.
        mThreadTask.cancel();

        // Lock order is this pool, then mThreadPool, the same order createThread uses.
        synchronized (mThreadPool) {
            Iterator iter = mThreadPool.iterator();
            TPThread tpThread = null;
            while (iter.hasNext()) {
                tpThread = (TPThread) iter.next();
                tpThread.stopThread();
            }
        }
        if ( myLogger.isDebugEnabled() ) {
            Date currentTime = new Date();
            String msg = "ThreadPool is stopped at::"+currentTime; 
            myLogger.debug(msg);
        }
        if (_tpListener != null) {
            _tpListener.threadPoolClosed(createXMLThreadPoolEvent(
                ThreadPoolActionType.ACTIONCLOSED));
        }
        // Wakes both dequeue waiters and join waiters.
        notifyAll ();

        mThreadPools.remove(mThreadPoolName);
    }

    /**
     * periodically check to see if we need to create threads or remove them
     * based on the needs of the application.
     */
    protected synchronized boolean handleThreadMaintenance() {

        if (mStopThreadPool) return false;

        //first check max
        if ((mPoolSize < mMaxPoolSize) && (mWaitingThreads == 0)) {
            createThread();
            return true;
        } else {
            // Shrinks only while both the size and the idle count exceed the initial size. For
            // example, with init 2, a pool of 5 with 3 idle threads is a candidate, but 5 with 2
            // idle is not.
            if ((mPoolSize > mInitPoolSize) && (mIdleThreads > mInitPoolSize)) {
                if (deflate()) {
                    // Stays set until a later deflate finds no thread to stop. While set, threads
                    // waiting in dequeue leave with InterruptedException.
                    mDeflating = true;   //we are on the deflation path
                    notifyAll(); //re-grouping ... wake any sleeping threads
                    return true;
                } else {
                    mDeflating = false;
                }
            }
        }

        return false;
    }

    /**
	 * Enqueues the job into the pool and wakes up the waiting threads.
	 * 
	 * @param job Job
	 * @throws ThreadPoolClosed
     * @throws QueueFullException
     */
    public synchronized void enqueue(Job job)
            throws ThreadPoolClosed, QueueFullException {
        if (mStopThreadPool) {
		    throw new ThreadPoolClosed();
        }

        if ( myLogger.isDebugEnabled() ) {
            Date currentTime = new Date();
            String msg = "TP::enqueue::job name::" + job.getName() +
                    " to be added to pool at::" + currentTime;
            myLogger.debug( msg );
		}
		mJobPool.push(job);

		// Wakes every thread waiting on this pool's monitor, since joiners wait on it too.
		notifyAll();
	}

	/**
	 * This method tries to dequeue a job from the pool. If there is job,
	 * pop it and get to finish using. If not, it will wait until there is job
	 * coming in to dequeue.
	 * 
	 * @return job Job
	 * @throws ThreadPoolClosed
     * @throws InterruptedException  // for deflate
	 */
	public synchronized Job dequeue()
        throws ThreadPoolClosed, InterruptedException {
        if ( mStopThreadPool ) {
            throw new ThreadPoolClosed();
        }
		Job job = null;

			// keep looping until we get a job
			// or there is a stop signal
			if (mJobPool.size() == 0) {
				// Every exit path below decrements mWaitingThreads again, so getAvailableSize
				// counts only blocked threads.
				mWaitingThreads++;
				// The loop re-tests the queue after each wake, since another thread may have taken
				// the job first.
				while (mJobPool.size() <= 0) {
					try {
						if ( mStopThreadPool ) {
							//make sure counters are good
                            mWaitingThreads--;
                            throw new ThreadPoolClosed();
						}
						wait();
                    } catch (InterruptedException ie) {
                        mWaitingThreads--;
						if (mStopThreadPool) {
							throw new ThreadPoolClosed();
                        } else {
							throw ie;
                        }
					}
					if (mStopThreadPool) {
                        //make sure counters are good
                        mWaitingThreads--;
						throw new ThreadPoolClosed();
					}
                    //otherwise, let's bail, we are in the deflate mode
                    if (mDeflating) {
                        mWaitingThreads--;
                        throw new InterruptedException("Deflating");
                    }
				}
                mWaitingThreads--;
			}
			job = (Job) mJobPool.pop();
            // The thread now counts as busy. The matching increment goes through
            // incrementIdleThreads.
            mIdleThreads--;
		return job;
	}

    /**
     * Remove the first idle thread that has exceeded the 
     * max idle time.
     *
     * @return true if we removed one
     */
    protected boolean deflate() {

        int period = ProcessParameters.get("thread_pool.maintenance_period",
                                           30000);  //30 secs ...

        synchronized (mThreadPool) {
            Iterator iter = mThreadPool.iterator();
            TPThread tpThread = null;
            while (iter.hasNext()) {
                tpThread = (TPThread) iter.next();
                if (tpThread.idleTime() > period) {
                    if (myLogger.isDebugEnabled()) {
                        myLogger.info(
                "deflate stopping a thread: " + tpThread.getName());
                    }
                    tpThread.stopThread();
                    return true;
                }
            }
        }
        return false;
	}

	/**
	 * Not synchronized. Callers must hold this pool's lock, as join does.
	 */
	void incrementNumberOfJoiners() {
		mNumberOfJoiners++;
    }

    void decrementNumberOfJoiners() {
        mNumberOfJoiners--;
	}

    /**
     * Increase the idle thread counts.
     */
	synchronized void incrementIdleThreads() {
        mIdleThreads++;
	}

    /**
	 * Increase the pool size count.
	 */
	synchronized void incrementPoolSize() {
        mPoolSize++;
    }

    /**
     * Remove this thread from consideration
     */
    synchronized void decrementPoolSize() {
        mPoolSize--;
    }

    /**
	 * Accessor method for determining whether all threads are idle.
	 *
     * @return boolean true if all threads are idle.
     */
    synchronized boolean allThreadsIdle() {
        // Also true when the pool has no threads, since 0 equals 0.
        return mPoolSize == mIdleThreads;
    }

    /**
	 * Creates the initial threads while holding the lock on "this".
	 */
	private void constructTPThreads() {
		// createThread requires the lock on this pool.
		synchronized (this) {
			for (int i = 0; i < mInitPoolSize; i++) {
				createThread();
            }
		}
	}

    /**
     * Counts a newly added thread as part of the pool and idle.
     * @param tpThread TPThread
     */
    synchronized void addThread(TPThread tpThread) {
		if (myLogger.isDebugEnabled()) {
            String msg = "TP::Add Thread::" + getName();
            myLogger.debug(msg);
        }
		// A thread enters counted as idle. createThread itself changes no counters, so the size
		// rises only when addThread is called.
		mIdleThreads++;	
		mPoolSize++; //must always increment pool by one.
    }

    /**
     *
     * @param tpThread TPThread
     */
    synchronized void removeThread(TPThread tpThread) {
		if (myLogger.isDebugEnabled()) {
            String msg = "TP::Remove Thread::" + getName();
			myLogger.debug(msg);
        }

		mThreadPool.remove(tpThread);
		// Also decrements the idle count, so a thread must be counted idle when it is removed.
		mIdleThreads--;
        mPoolSize--;
    }

    /**
	 * Creates a TPThread and adds it (all by itself) to the pool.  The caller
	 * must synchronize on "this".
	 */
	private void createThread() {
        TPThread tpThread = null;
		// For example, pool "P0" names its fourth thread "P0::T3".
		String threadName = mThreadPoolName + "::" + TP_THREAD_NAME
				+ tpThreadCount++;
		tpThread = new TPThread(threadName, this, _wtListener);
        synchronized (mThreadPool) {
            mThreadPool.addLast(tpThread);
        }
		if (myLogger.isDebugEnabled()) {
            Date currentTime = new Date();
			String msg = "TP::New Thread::" + threadName + " created at::"
					+ currentTime;
            myLogger.debug(msg);
        }

        tpThread.start();
    }

    /**
     * Applies the listener to the threads in the list; createThread hands it to later ones.
     */
    public void setEventWTListener(OMSTPThreadEventListener l) {
        _wtListener = l;
        synchronized (mThreadPool) {
            TPThread th = null;
            for (int i = 0; i < mThreadPool.size(); i++) {
                th = (TPThread) mThreadPool.get(i);
                th.setEventListener(l);
            }
        }
    }

    /**
     * dump details about this threadpool to a logger
     */
    public void dumpThreadPoolToLog() {
        StringBuffer sb = new StringBuffer(1024);

        sb.append("ThreadPool Name: ").append(mThreadPoolName);
        sb.append(" Current Threads: ").append(mPoolSize);
        sb.append(" Initial Threads: ").append(mInitPoolSize);
        sb.append("     Max Threads: ").append(mMaxPoolSize);

        // getLevel may return null when the level is inherited. Restoring null returns the logger
        // to inheriting.
        Level curLvl = myLogger.getLevel();
        // Forces INFO to be enabled on this logger so the summary is written even when its level
        // is set higher.
        myLogger.setLevel(Level.INFO);

        myLogger.info(sb.toString());
        myLogger.setLevel(curLvl);

        mJobPool.dumpContentsToLog();
    }

    public void setEventTPListener(OMSThreadPoolEventListener l) {
        // Acts only on a change between no listener and a listener. Replacing one listener with
        // another does nothing. Removal reports ACTIONCLOSED through threadPoolCreated before
        // detaching from the queue.
        if ((_tpListener != null) && (l == null)) {
            _tpListener.threadPoolCreated(
                createXMLThreadPoolEvent(
                    ThreadPoolActionType.ACTIONCLOSED));
            //set it back to null
            mJobPool.setEventListener(null);
            _tpListener = null;
        } else if ((_tpListener == null) && (l != null)) {
            _tpListener = l;
            _tpListener.threadPoolCreated(
                    createXMLThreadPoolEvent(
                        ThreadPoolActionType.ACTIONCREATED));
            //set fq listener as well
            mJobPool.setEventListener(this);
        }
    }

    private XMLThreadPoolEvent createXMLThreadPoolEvent(
                    ThreadPoolActionType action) {
        return createXMLThreadPoolEvent(action, mJobPool.createXMLFileQueueInfo());
    }

    /**
     * Takes a snapshot of the sizes at the time of the call.
     */
    private XMLThreadPoolEvent createXMLThreadPoolEvent(
            ThreadPoolActionType action, XMLFileQueueInfo fqi) {
        XMLThreadPoolEvent event = new XMLThreadPoolEvent();
        event.setAction( action );
        event.setName( mThreadPoolName );
        event.setCurSize( mPoolSize );
        event.setInitSize( mInitPoolSize );
        event.setMaxSize( mMaxPoolSize );
        event.setQinfo( fqi );
        return event;
    }

    public boolean fileQueueCreated(XMLFileQueueEvent event) {
        return true;
    }

    /**
     *
     * @param event XMLFileQueueEvent
     * @return boolean
     */
    public boolean fileQueueChanged(XMLFileQueueEvent event) {
        // Forwards the queue info carried by the event, not a fresh snapshot.
        if (_tpListener != null) {
            _tpListener.threadPoolCreated(
                    createXMLThreadPoolEvent(
                            ThreadPoolActionType.ACTIONCHANGE,
                            event.getQinfo()));
        }
        return true;
    }

    public static String[] getThreadPoolNames() {
        // Returns a copy, so later registrations do not alter the returned array.
        return (String[])mThreadPools.keySet().toArray(new String[0]);
    }

    public static boolean setEventTPListener(String name,
                                             OMSThreadPoolEventListener l) {
        boolean ret = true;
        // "all" is matched case-insensitively and applies the listener to every registered pool,
        // so a pool named "all" cannot be addressed alone. The method returns false only for an
        // unknown name. The name must not be null.
        if (name.toLowerCase().equals("all")) {
            ThreadPool[] tps = (ThreadPool[])mThreadPools.values().
                               toArray(new ThreadPool[0]);
            for (int i=0; i<tps.length; i++)
                tps[i].setEventTPListener(l);
        } else if (mThreadPools.containsKey(name)) {
            ThreadPool tp = (ThreadPool)mThreadPools.get(name);
            tp.setEventTPListener(l);
        } else {
            ret = false;
        }

        return ret;
    }

    public static boolean setEventWTListener(String name,
                                             OMSTPThreadEventListener l) {
        boolean ret = true;
        if (name.toLowerCase().equals("all")) {
            ThreadPool[] tps = (ThreadPool[])mThreadPools.values().
                               toArray(new ThreadPool[0]);
            for (int i=0; i<tps.length; i++)
                tps[i].setEventWTListener(l);
        } else if (mThreadPools.containsKey(name)) {
            ThreadPool tp = (ThreadPool)mThreadPools.get(name);
            tp.setEventWTListener(l);
        } else {
            ret = false;
        }

        return ret;
    }

    public static void dumpThreadPoolToLog(String name) {
        // Unknown names are ignored without any report.
        if (name.toLowerCase().equals("all")) {
            ThreadPool[] tps = (ThreadPool[])mThreadPools.values().
                               toArray(new ThreadPool[0]);
            for (int i=0; i<tps.length; i++)
                tps[i].dumpThreadPoolToLog();
        } else if (mThreadPools.containsKey(name)) {
            ThreadPool tp = (ThreadPool)mThreadPools.get(name);
            tp.dumpThreadPoolToLog();
        }
    }
}
