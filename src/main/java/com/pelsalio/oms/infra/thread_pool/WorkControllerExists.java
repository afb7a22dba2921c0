package com.pelsalio.oms.infra.thread_pool;

/**
 * Work Controller already exists
 * @see WorkController
 */
public class WorkControllerExists extends Exception {
	
	/**
	 * Constructs an instance of WorkControllerExist with the specified detail message.
	 * @param msg the detailed message.
	 */
	public WorkControllerExists(String msg) {
		// Thrown by WorkControllerFactory when the controller name is already registered.
		super(msg) ;
	}
	
	/**
	 * Constructs an instance of WorkControllerExist with no detail message.
	 */
	public WorkControllerExists() {
		super() ;
	}
}
