package com.pelsalio.oms.infra.es;

public interface OmsEventPushSupplier 
{	
	// connect and disconnect methods needed with support
	// for multiple reconnect attempts.  
	void connect() throws ConnectFailure;
	void reconnect() throws ConnectFailure;
	void disconnect();
	/**
	 * The basic implementation logs comet failures instead of raising them.
	 */
	void push(Object event) throws PushFailure;
}
