/*
 * Callbacks for whole-pool events as XMLThreadPoolEvent: created, info and closed, each returning
 * a boolean.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;

public interface OMSThreadPoolEventListener {

	public boolean threadPoolCreated(XMLThreadPoolEvent event);

	public boolean threadPoolInfo(XMLThreadPoolEvent event);

	public boolean threadPoolClosed(XMLThreadPoolEvent event);

}
