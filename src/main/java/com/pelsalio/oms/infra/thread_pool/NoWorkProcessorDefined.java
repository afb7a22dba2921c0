/*
 * A checked exception, declared by OMSWorkRequest.getProcessor, with an optional message.
 */
package com.pelsalio.oms.infra.thread_pool;

public class NoWorkProcessorDefined extends Exception{
	public NoWorkProcessorDefined(String msg) {
		super(msg);
	}

	public NoWorkProcessorDefined() {
		super();
	}
}
