/*
 * Checked exception whose getMessage returns the reason given at construction.
 */
package com.pelsalio.oms.infra.es;

public class PushFailure extends Exception {
	private Exception mOrgExc;
	private String mReason;
	public PushFailure(Exception orgExc, String reason) {
		mReason = reason;
		mOrgExc = orgExc;
	}
	
	@Override
	public String getMessage() {
		return  mReason;
	}
}
