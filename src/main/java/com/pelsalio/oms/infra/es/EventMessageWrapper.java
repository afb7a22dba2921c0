/*
 * JMS payload holding the comet channel, the event's JSON and the type it is marshalled as;
 * toString omits that type.
 */
package com.pelsalio.oms.infra.es;

public class EventMessageWrapper {

	public String channelName;
	public String jsonMessage;
	public String marshalledClassName;
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("EventMessageWrapper{");
		sb.append("channelName='").append(channelName).append('\'');
		sb.append(", jsonMessage='").append(jsonMessage).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
