package com.pelsalio.oms.infra.thread_pool;

import org.apache.log4j.Logger;

/**
 * A work controller is a worker which sits on a queue processing work 
 * requests and handing them over to worker threads to process.
 * This is a logical container for the FileQueueManager, the WorkRequestManager 
 * and the WorkThreadManager
 */
public abstract class WorkController implements Runnable {
	
	private static Logger myLogger = Logger.getLogger(WorkController.class) ;
	private FQManager _myFQMgr = null ;
	private WorkThreadMgr _myThreadMgr = null ;
	private WorkRequestMgr _myWorkMgr = null ;
	/**
	 * Set by terminate(); the main loop checks it once per pass.
	 */
	private boolean _terminate = false ;
	private String _name = null ;
	
	/**
	 * Full constructor
	 * @param minimumThreads
	 * @param maximumThreads
	 * @param controllerName
	 * @param filePath
	 * @throws NoFQConfigurationFile
	 */
	public WorkController(int minimumThreads,
					int maximumThreads,
					String controllerName, 
					String filePath) throws NoFQConfigurationFile {
		
		// Assigned first because run() logs the name and may start before the constructor returns.
		_name = controllerName ;
		
		// Create fq manager
		_myFQMgr = new FQManager(controllerName,filePath) ;
		
		// Create thread manager
		_myThreadMgr = new WorkThreadMgr(minimumThreads, maximumThreads,controllerName) ;
		
		// Create the work manager
		_myWorkMgr = new WorkRequestMgr(_myFQMgr) ;
		// Default push and pop filters are installed so the work manager always has both until a
		// caller replaces them.
		_myWorkMgr.setWorkRequestPushFilter(new WorkRequestFilter()) ;
		_myWorkMgr.setWorkRequestPopFilter(new WorkRequestFilter()) ;
		
		// Create the main thread
		java.lang.Thread th = new java.lang.Thread(this) ;
		th.setName("WC-"+controllerName+"-MainThread") ;
		// The main thread starts inside the constructor, so all three managers must already exist.
		// run() may begin before a subclass constructor finishes.
		th.start() ;
	}
	
	/**
	 * Simple constructor
	 * @param minimumThreads
	 * @param maximumThreads
	 * @param controllerName
	 * @throws NoFQConfigurationFile
	 */
	public WorkController(int minimumThreads,
							int maximumThreads,
							String controllerName)
							throws NoFQConfigurationFile {
		
		// The controller name doubles as the file queue path.
		this(minimumThreads,maximumThreads,controllerName,controllerName) ;
	}
	
	
	/**
	 * Sets default work processor for this Work Controller
	 * @param proc - The Work Processor to set
	 */
	public void setDefaultWorkProcessor(OMSWorkProcessor proc) {
		_myWorkMgr.setDefaultWorkProcessor(proc) ;
	}
	
	/**
	 * Sets Work Processor os a specific Work ID.
	 * @param workType
	 * @param proc
	 */
	public void setWorkProcessor(String workType, 
								OMSWorkProcessor proc) {
		_myWorkMgr.setWorkProcessor(workType,proc) ;
	}
	
	/**
	 * Sets the Work Request Push Filter
	 * @param	filter	The Filter to set
	 */
	public void setWorkRequestPushFilter(OMSWorkFilter filter) {
		_myWorkMgr.setWorkRequestPushFilter(filter) ;
	}
	
	/**
	 * Sets the Work Request Pop Filter
	 * @param	filter	The filter to set
	 */
	public void setWorkRequestPopFilter(OMSWorkFilter filter) {
		_myWorkMgr.setWorkRequestPopFilter(filter) ;
	}
	
	/**
	 * Gets the default Work Processor
	 * @return	WorkProcessor
	 * @throws NoWorkProcessorDefined
	 */
	public OMSWorkProcessor getWorkProcessor() throws NoWorkProcessorDefined {
		return _myWorkMgr.getWorkProcessor() ;
	}
	
	/**
	 * Gets the Work Processor for a specific type of work
	 * @param workType
	 * @return
	 * @throws NoWorkProcessorDefined
	 */
	public OMSWorkProcessor getWorkProcessor(String workType) throws NoWorkProcessorDefined {
		return _myWorkMgr.getWorkProcessor(workType) ;
	}
	
	/**
	 * Adds an item to the work queue
	 * @param item
	 * @throws NoWorkProcessorDefined
	 * @throws QueueFullException
	 */
	public void addItem(FQItem item) throws NoWorkProcessorDefined, QueueFullException {
		_myWorkMgr.addItem(item.getKey(),item) ;
	}
	
	/**
	 * Suspend additional processing for a particular work id
	 * @param workId
	 */
	public void suspendProcessing(String workId) {
		_myWorkMgr.suspend(workId) ;
	}
	
	/**
	 * Resume additional processing for a particular work id
	 * @param workId
	 */
	public void resumeProcessing(String workId) {
		_myWorkMgr.resume(workId) ;
	}
	
	/**
	 * The flag is set first so the main loop exits after its current pass. Then the work and
	 * thread managers are terminated.
	 */
	public void terminate() {
		_terminate = true ;
		_myWorkMgr.terminate() ;
		_myThreadMgr.terminate() ;
	}
	
	/**
	 * Sets the WorkEventManager for this work controller
	 * @param wem
	 */
	public void setWorkEventManager(WorkEventManager wem) {
		
		if ( myLogger.isDebugEnabled() )
			myLogger.debug("setWorkEventManager()") ;
			
		// One WorkEventManager receives thread pool, work thread and file queue events alike.
		_myThreadMgr.setEventTPListener(wem) ;
		_myThreadMgr.setEventWTListener(wem) ;
		_myFQMgr.setEventListener(wem) ;
	}
	
	/**
	 * Same as setWorkEventManager, but the file queue listener is left unchanged.
	 */
	public void setThreadPoolEventListener(WorkEventManager wem) {
		if ( myLogger.isDebugEnabled() )
			myLogger.debug("setWorkEventManager()") ;
			
		_myThreadMgr.setEventTPListener(wem) ;
		_myThreadMgr.setEventWTListener(wem) ;
		
	}
	
	public void setFileQueueEventListener(OMSFileQueueEventListener l) {
		if ( myLogger.isDebugEnabled() )
			myLogger.debug("setFileQueueEventListener()") ;
		
		_myFQMgr.setEventListener(l) ;
	}
	
	public void run() {
		
		if ( myLogger.isDebugEnabled() )
			myLogger.debug("WorkController " + _name + " starting.....") ;
		
		WorkThread wt = null ;
		while ( ! _terminate ) {
			
			// A null request means there is no work this pass. Nothing is dispatched and the loop
			// yields and polls again.
			OMSWorkRequest wr = _myWorkMgr.getRequest() ;
			wt = null ;
			
			if ( wr != null ) {
				if ( myLogger.isDebugEnabled() )
					myLogger.debug("WorkController ThreadMgr.getRequest returns Request for " + wr.getRequester()) ;
				
				// Get the thread
				wt = _myThreadMgr.getThread() ;
				if ( myLogger.isDebugEnabled() )
					myLogger.debug("WorkController ThreadMgr.getThread returns " + wt.getName()) ;
				
				// The request is handed to a pooled thread, so this loop never runs work itself.
				wt.work(wr) ;
			}
			
			// Yields between passes so polling does not starve other threads.
			java.lang.Thread.yield() ;
		}
		
		if ( myLogger.isDebugEnabled() )
			myLogger.debug("WorkController " + _name + " terminating.....") ;
	}
	
	public void dump() {
		_myWorkMgr.dump() ;
		_myThreadMgr.dump() ;
	}
}
