/*
 * A checked exception that can be built with or without a message.
 */
package com.pelsalio.oms.infra.thread_pool;

public class QueueFullException extends Exception{
	public QueueFullException(String msg) {
		super(msg);
	}

	public QueueFullException() {
		super();
	}

}
