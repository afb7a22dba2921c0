/*
 * Callbacks for XML file queue events, one for creation and one for change; each returns a
 * boolean.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;

public interface OMSFileQueueEventListener {
    public boolean fileQueueCreated(XMLFileQueueEvent event);
    public boolean fileQueueChanged(XMLFileQueueEvent event);



}
