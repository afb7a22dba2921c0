/*
 * The same three pool callbacks, created, info and closed, but taking XMLWorkThreadMgrEvent
 * payloads.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadMgrEvent;

public interface OMSWorkThreadMgrEventListener {

	public boolean threadPoolCreated(XMLWorkThreadMgrEvent event);

	public boolean threadPoolInfo(XMLWorkThreadMgrEvent event);

	public boolean threadPoolClosed(XMLWorkThreadMgrEvent event);

}
