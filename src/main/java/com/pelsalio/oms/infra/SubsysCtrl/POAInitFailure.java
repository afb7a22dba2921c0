/*
 * Checked exception whose getMessage returns the reason given at construction; the originating
 * exception is kept alongside it.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class POAInitFailure extends Exception
{
  private Exception mOrgExc;
  private String    mReason;

  public POAInitFailure(Exception orgExc, String reason)
  {
    mReason = reason;
    mOrgExc = orgExc;
  }

  public String getMessage()
  {
    return (mReason);
  }
}
