/*
 * Implemented by handlers that receive each event WorkEventManager's consumer pops.
 */
package com.pelsalio.oms.infra.thread_pool;

interface WorkEventHandler {
	
	public void processEvent(Object event) ;
}
