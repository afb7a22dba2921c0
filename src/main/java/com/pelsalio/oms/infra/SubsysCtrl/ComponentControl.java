/*
 * Adds an init call taking an object name and returning Boolean to the generic component calls.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public interface ComponentControl extends GenericComponentControl {

  public Boolean init(String objName);
 
}
