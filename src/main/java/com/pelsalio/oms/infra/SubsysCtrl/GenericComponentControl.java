/*
 * Declares the calls each component answers: go, shutdown with an abnormal flag, isLicenced,
 * restarted and healthcheck.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public interface GenericComponentControl {

  public Boolean go(); 

  public void shutdown(Boolean abnormal); 
 
  public Boolean isLicenced();

  public void restarted();

  public Boolean healthcheck();
 
}//end GenericComponentControl
