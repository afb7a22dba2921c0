/*
 * Callback that receives the name of a property that has changed.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.util.EventListener;

public interface PropertyEventListener
    extends EventListener {
  void propertyChanged(String propName);

}
