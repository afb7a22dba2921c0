/*
 * Processes the given FileQueue and returns a boolean result.
 */
package com.pelsalio.oms.infra.thread_pool;

public interface OMSWorkProcessor {
	public boolean process(FileQueue q);
}
