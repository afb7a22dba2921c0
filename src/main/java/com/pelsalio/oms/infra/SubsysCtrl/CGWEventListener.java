package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.CGWEvent;

import java.util.EventListener;

/**
 * Callback for CGWEvent delivery; EventListener adds no methods, it only marks the type.
 */
public interface CGWEventListener extends EventListener {

	/**
	 * Will be called whenever an event occurs
	 */
	public void handleEvent(CGWEvent evt) ;
	
}
