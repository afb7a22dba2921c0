package com.pelsalio.oms.infra.thread_pool;

/**
 *	This exception indicates the pool failed to be created, e.g. because
 *  the pool sizes passed in are not positive or the FQManager could not
 *  be initialized.
 **/
public class ThreadPoolCreateFailure extends Exception {
	private String mReason;

	public ThreadPoolCreateFailure(String reason) {
		// No message is passed to the superclass. The reason is returned only through the
		// getMessage override.
		super();
		mReason = reason;
	}

	public String getMessage() {
		// Null when the constructor received null.
		return mReason;
	}
}
