/*
 * Checked exception whose message is the given reason; the original exception is kept in a private
 * field, not as the cause.
 */
package com.pelsalio.oms.infra.es;

public class CreateFailure extends Exception // not an org.omg.CORBA
	// exception
{
	private Exception mOrgExc;
	private String    mReason;

	public CreateFailure(Exception orgExc, String reason)
	{
		mReason = reason;
		mOrgExc = orgExc;
	}
	

	public String getMessage()
	{
		return mReason;
	}
}
