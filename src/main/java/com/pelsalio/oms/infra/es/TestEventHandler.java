package com.pelsalio.oms.infra.es;

/**
 * Both overloads ignore the event; nothing is processed or stored.
 */
public class TestEventHandler implements CometEventHandler {

	@Override
	public void handleMessage(String channelName, String eventAsJson) {
		//nothing to do 
	}

	@Override
	public void handleMessage(String channelName, Object eventAsObj) {
		//nothing to do 	
	}	
}
