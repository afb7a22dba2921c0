/*
 * A request for work on a FileQueue: it gives the queue, processor and requester, and it accepts a
 * done callback and a manager.
 */
package com.pelsalio.oms.infra.thread_pool;

public interface OMSWorkRequest {

	public FileQueue getQueue();

	public OMSWorkProcessor getProcessor() throws NoWorkProcessorDefined;

	public String getRequester();

	public void done(boolean isAll);

	public void setRequestMgr(WorkRequestMgr mgr);
}
