package com.pelsalio.oms.infra.ns;

/**
 * Service Publisher: publishes an event to consumers
 */

public interface ServicePublisher
{
	/**
	* Send event data to registered and available consumer
	*/
	public void publish(String clientId, String serverId, String eventContext , String eventId, Object eventData) 
		throws PublishFailure;
}
