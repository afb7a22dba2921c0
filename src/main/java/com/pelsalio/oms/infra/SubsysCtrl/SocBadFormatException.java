/*
 * Message-only checked exception; the response handler logs it as a bad socket message format.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class SocBadFormatException extends Exception {
	public SocBadFormatException(String msg) {
		super(msg);
	}

}
