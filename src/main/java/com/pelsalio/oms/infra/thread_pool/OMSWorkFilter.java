/*
 * Filters work requests: add and remove filter entries by key, test a request, and dump state as
 * text.
 */
package com.pelsalio.oms.infra.thread_pool;

public interface OMSWorkFilter {
	public void addFilter(String key, OMSWorkRequest request);

	public void removeFilter(String key, OMSWorkRequest request);

	public boolean filter(OMSWorkRequest request);

	public void dump(StringBuffer buf);
}
