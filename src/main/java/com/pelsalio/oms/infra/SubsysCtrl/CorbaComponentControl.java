/*
 * Has the same shape as ComponentControl: the generic component calls plus an init by object name.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public interface CorbaComponentControl extends GenericComponentControl {

    public Boolean init(String objName);

}//end CorbaComponentControl
