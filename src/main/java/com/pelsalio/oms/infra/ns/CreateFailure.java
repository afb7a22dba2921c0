package com.pelsalio.oms.infra.ns;

/**
 * The create failure.
 */
public class CreateFailure  extends Exception
{
	/**
	 * The wrapped exception is not passed to Exception; getMessage gives only the reason.
	 */
	private Exception mOrgExc;
	private String mReason;


	/**
	 * Construtor
	 */
	public CreateFailure( Exception orgExc, String reason ) 
	{
		mReason = reason;
		mOrgExc = orgExc;
	}

	/**
	 * Base the reason.
	 */
	public String getMessage()
	{
		return( mReason );
	}
}
