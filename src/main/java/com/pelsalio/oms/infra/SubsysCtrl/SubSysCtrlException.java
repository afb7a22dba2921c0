/*
 * A checked exception whose message is the reason passed in, or an empty string from the
 * no-argument constructor.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class SubSysCtrlException extends Exception
{
    String mReason = null;

    public SubSysCtrlException()
    {
        mReason = new String( "" );
    }

    public SubSysCtrlException( String reason )
    {
        mReason = reason;
    }

    public String getMessage()
    {
        return mReason;
    }
}
