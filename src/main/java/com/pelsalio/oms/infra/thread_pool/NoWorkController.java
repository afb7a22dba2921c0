/*
 * A checked exception that can be built with or without a message.
 */
package com.pelsalio.oms.infra.thread_pool;

public class NoWorkController extends Exception{
	public NoWorkController(String msg) {
		super(msg);
	}

	public NoWorkController() {
		super();
	}
}
