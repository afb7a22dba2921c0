package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadEvent;

public interface OMSWorkThreadEventListener {

	/**
	 * Called when a new work thread joins the pool. It is the counterpart of workThreadTerminated.
	 */
	public boolean workThreadCreated(XMLWorkThreadEvent event);

	/**
	 * Called when the work thread no longer exists in the pool.
	 * @param  event
	 * @return boolean
	 */
	public boolean workThreadTerminated(XMLWorkThreadEvent event);

	/**
	 * Called when a work thread picks up an entry to work on.
	 * @param  event
	 * @return boolean
	 */
	public boolean startWork(XMLWorkThreadEvent event);

	/**
	 * Called when a work thread has finished its work.
	 * @param  event
	 * @return boolean
	 */
	public boolean endWork(XMLWorkThreadEvent event);
}
