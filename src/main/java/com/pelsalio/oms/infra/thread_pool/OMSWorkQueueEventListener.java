/*
 * Callbacks for work queue events as XMLWorkQueueEvent: created, info and closed, each returning a
 * boolean.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkQueueEvent;

public interface OMSWorkQueueEventListener {
    public boolean workQueueCreated(XMLWorkQueueEvent event);
    public boolean workQueueInfo(XMLWorkQueueEvent event);
    public boolean workQueueClosed(XMLWorkQueueEvent event);
}
