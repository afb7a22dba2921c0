/*
 * Checked exception for a failed event publish; getMessage returns the supplied reason, and the
 * underlying exception is kept in a field.
 */
package com.pelsalio.oms.infra.ns;

/**
 * Publish failure
 */
public class PublishFailure extends Exception
{
	private Exception mOrgExc;
	private String mReason;

	/**
	 *Constructor
	 */
	public PublishFailure( Exception orgExc, String reason )
	{
		mReason = reason;
		mOrgExc = orgExc;
	}

	/**
	 * base this reason.
	 */
	public String getMessage()
	{
		return( mReason );
	}
}
