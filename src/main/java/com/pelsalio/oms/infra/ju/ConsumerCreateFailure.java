/*
 * Checked exception for a failed consumer creation; getMessage returns the given reason, and the
 * original exception is kept in a field.
 */
package com.pelsalio.oms.infra.ju;

public class ConsumerCreateFailure extends Exception {
    private Exception mOrgExc;
    private String mReason;

    /**
     * Construtor
     */
    public ConsumerCreateFailure(Exception orgExc, String reason) {
    	mReason = reason;
    	mOrgExc = orgExc;
    }
    /**
     * Base the reason.
     */
    public String getMessage() {
    	return(mReason);
    }
	
}
