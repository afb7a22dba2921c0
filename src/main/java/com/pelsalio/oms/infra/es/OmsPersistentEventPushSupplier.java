/*
 * Basic push supplier that acts as its own disconnect callback; that callback only logs the
 * channel name.
 */
package com.pelsalio.oms.infra.es;

import org.apache.log4j.Logger;

class OmsPersistentEventPushSupplier
	extends OmsBasicEventPushSupplier
	implements OmsEventChannelDisconnectCB,OmsEventPushSupplier
{
	private static Logger mLogger =
		Logger.getLogger(OmsPersistentEventPushSupplier.class.getName());

	OmsPersistentEventPushSupplier(String channelName) throws CreateFailure{
		super(channelName, null);
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsPersistentEventPushSupplier ctor Begin");
		}
		// Set after super returns, because this cannot be passed as an argument to the super call.
		setDisconnectCallback(this);
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsPersistentEventPushSupplier ctor End");
		}
	}
	
	public void disconnected(String channelName) {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsPersistentEventPushSupplier disconnected(" +
				channelName + ")");
		}
	}
}
