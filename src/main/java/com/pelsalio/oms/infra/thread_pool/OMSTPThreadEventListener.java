/*
 * Callbacks for worker thread events as XMLTPThreadEvent: created, terminated, begin work and end
 * work, each returning a boolean.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;

public interface OMSTPThreadEventListener {

	public boolean workThreadCreated(XMLTPThreadEvent event);
	public boolean workThreadTerminated(XMLTPThreadEvent event);
	public boolean startWork(XMLTPThreadEvent event);
	public boolean endWork(XMLTPThreadEvent event);

}
