/*
 * Checked exception for a failed publisher creation; getMessage returns the supplied reason, and
 * the original exception is held in a field.
 */
package com.pelsalio.oms.infra.ju;

public class PublisherCreateFailure extends Exception
{
	private Exception mOrgExc;
	private String mReason;


	/**
	 * Constructor
	 */
	public PublisherCreateFailure( Exception orgExc, String reason ) 
	{
		
		mReason = reason;
		mOrgExc = orgExc;
	}

	/**
	 * The Reason.
	 */
	public String getMessage()
	{
		return( mReason );
	}
}
