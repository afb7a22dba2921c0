/*
 * Checked exception for a failed callback registration; getMessage yields the given reason, and
 * the cause is stored alongside.
 */
package com.pelsalio.oms.infra.ju;

public class RegisterFailure extends Exception
{
	private Exception mOrgExc;
	private String mReason;


	/**
	 * Constructor
	 */
	public RegisterFailure( Exception orgExc, String reason ) 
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
