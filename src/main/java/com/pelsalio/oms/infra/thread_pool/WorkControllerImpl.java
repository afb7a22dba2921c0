package com.pelsalio.oms.infra.thread_pool;

/**
 * The concrete type the factory instantiates, because WorkController is abstract. It adds nothing
 * to the base class.
 */
class WorkControllerImpl extends WorkController {

	/**
	 * Work controller for a WorkRequest Object and manages threads, etc to process WorkRequests.
	 * @param	minimumThreads	The minimum number of threads to scale down to.
	 * @param	maximumThreads	The maximum number of threads to is pool will have.
	 * @param	controllerName	The Unique name of this Controller
	 * @param	filePath	The file name for FileQueue persistence.
	 * @exception	NoFQConfigurationFile
	 */
	public WorkControllerImpl(int minimumThreads, int maximumThreads,
						String controllerName, String filePath) throws NoFQConfigurationFile {
		super(minimumThreads,maximumThreads,controllerName,filePath) ;
	}
	
}
