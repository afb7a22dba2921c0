package com.pelsalio.oms.infra.ns;

/**
 * A finding failure.
 */
public class FindFailure extends Exception
{
	/**
	 * The wrapped exception is not passed to Exception; getMessage gives only the reason.
	 */
	private Exception mOrgExc;
	private String mReason;


	/**
	 * Contructor
	 */
	public FindFailure( Exception orgExc, String reason ) 
	{
		mReason = reason;
		mOrgExc = orgExc;
	}

	/**
	 * base the reason
	 */
	public String getMessage()
	{
		return( mReason );
	}
}
