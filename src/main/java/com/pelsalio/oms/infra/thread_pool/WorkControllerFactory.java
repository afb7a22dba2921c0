package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.SubsysCtrl.ProcessParameters;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This factory is used to create WorkController objects
 * @see WorkController
 */
public class WorkControllerFactory {
	
	private static Logger myLogger = Logger.getLogger(WorkControllerFactory.class) ;
	/**
	 * Controllers are keyed by name. Nothing in this factory ever removes an entry.
	 */
	private static Map _workControllers = new Hashtable() ;
	/**
	 * Read once when the class loads, and used when no per-controller setting exists.
	 */
	private static final int defaultInitThreads = ProcessParameters.get("work_controller.default_initial_threads",5); 
	private static final int defaultMaxThreads = ProcessParameters.get("work_controller.default_max_threads",10); 
	
	static {
		// Automatically create the work controllers written in the process file
		ArrayList wcNames = ProcessParameters.getPropertyList("work_controller.names",':');
		// Each listed name is created when the class loads. A duplicate or a missing config file
		// is logged and the remaining names are still created.
		Iterator iter = wcNames.iterator() ;
		while ( iter.hasNext() ) {
			try {
				createWorkController((String)iter.next());
			} catch (WorkControllerExists e) {
                myLogger.warn("WorkController already exists"+e.getMessage(),e);
			} catch (NoFQConfigurationFile e) {
                myLogger.warn("WorkController No Config file"+e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Creates a work controller with the configured (or default) initial threads and max threads
	 * @param wcName the work controller name
	 * @throws WorkControllerExists
	 * @throws NoFQConfigurationFile
	 * @return a new work controller
	 */
	public static WorkController createWorkController(String wcName) throws WorkControllerExists, NoFQConfigurationFile {
		// For wcName "orders", the keys are work_controller.orders.initial_threads and
		// work_controller.orders.max_threads, falling back to 5 and 10. The name is also the file
		// path.
		return createWorkController(ProcessParameters.get("work_controller."+wcName+".initial_threads",defaultInitThreads),
							ProcessParameters.get("work_controller."+wcName+".max_threads",defaultMaxThreads),
							wcName,
							wcName);
	}
	
	/**
	 * Creates a Work Controller - same as above, but you can specify a different file name
	 * @param wcName The WC Name - used in the monitor as the unique name
	 * @param xmlName The filename for FileQueue persistence
	 * @return
	 */
	public static WorkController createWorkController(String wcName, String xmlName) throws WorkControllerExists, NoFQConfigurationFile {
		// Thread counts are looked up by wcName only. xmlName affects only the persistence file.
		return createWorkController(ProcessParameters.get("work_controller."+wcName+".initial_threads",defaultInitThreads),
							ProcessParameters.get("work_controller."+wcName+".max_threads",defaultMaxThreads),
							wcName,
							xmlName);
	}
	
	/**
	 * Creates a work controller using the supplied parameters
	 * @param minimumThreads
	 * @param maximumThreads
	 * @param controllerName
	 * @param xmlFileName
	 * @throws WorkControllerExists
	 * @throws NoFQConfigurationFile
	 * @return
	 */
	public static synchronized WorkController createWorkController(int minimumThreads, 
											int maximumThreads,
											String controllerName, 
											String xmlFileName) throws WorkControllerExists, NoFQConfigurationFile {
		if ( myLogger.isInfoEnabled() ) {
			StringBuffer sb = new StringBuffer(128) ;
			sb.append("createWorkController(").append(minimumThreads).append(",").append(maximumThreads).append(",").append(controllerName).append(",").append(xmlFileName).append(")") ;
			myLogger.info(sb.toString()) ;
		}
		
		// Duplicate names are rejected before construction, under the factory's lock, so no second
		// main thread is started for the same name.
		if ( _workControllers.containsKey(controllerName) ) {
			throw new WorkControllerExists() ;
		}
		// The new controller's main thread is already running when it is registered.
		WorkController newwc = new WorkControllerImpl(minimumThreads,maximumThreads,controllerName,xmlFileName) ;
		_workControllers.put(controllerName,newwc) ;
		return newwc;
	}
	
	/**
	 * Get the work controller associated with this name
	 * @param controllerName The name of the WorkController
	 * @throws NoWorkController
	 * @return
	 */
	public static synchronized WorkController getWorkController(String controllerName) throws NoWorkController {
		// On a miss, a controller is created with the configured thread counts. A missing config
		// file becomes NoWorkController.
		if ( _workControllers.containsKey(controllerName) ) {
				return (WorkController) _workControllers.get(controllerName) ;
		} else {
				// Try to create one on the fly. - try once
				try {
						return createWorkController(controllerName) ;
				} catch (WorkControllerExists e) {
						// should never happen
						return null ;
				} catch (NoFQConfigurationFile e) {
			        myLogger.warn("WorkController No Config file"+e.getMessage(),e);
			        throw new NoWorkController() ;
				}
		}
	}
	
	/**
	 * Get a list of all of the work controllers
	 * @return
	 */
	public static Iterator getWorkControllerIterator() {
		// This iterates the live Hashtable values. Adding a controller while iterating makes the
		// iterator throw ConcurrentModificationException.
		return _workControllers.values().iterator() ;
	}
	
	/**
	 * Get the names of the WorkControllers
	 * @return
	 */
	public static String[] getWorkControllerNames() {
		// Returns a snapshot of the names in unspecified order.
		return (String[]) _workControllers.keySet().toArray(new String[0]) ;
	}
}
