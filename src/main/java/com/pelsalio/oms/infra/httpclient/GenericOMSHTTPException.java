/*
 * Checked exception for HTTP client failures whose message also carries the cause's message.
 */
package com.pelsalio.oms.infra.httpclient;

public class GenericOMSHTTPException extends java.lang.Exception
{

	public GenericOMSHTTPException( String message) {
		super( message);
	}

	public GenericOMSHTTPException( Throwable cause, String message) {
		super( message, cause);
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		String retval = super.getMessage();
		if (retval == null) {
			retval = "";
		}
		Throwable cause = getCause();
		if (cause != null) {
			String causeMsg = cause.getMessage();
			// For example, "GET x failed" with a cause saying "Read timed out" gives "GET x failed
			// (Read timed out)"; an empty cause message adds nothing.
			if (causeMsg != null && causeMsg.length() > 0) {
				retval = retval + " (" + causeMsg + ")";
			}
		}
		return retval;
	}

}
