/*
 * Sends string messages to a Spring MessageChannel, naming the Kafka topic in a message header
 * taken from the channel argument.
 */
package com.pelsalio.oms.infra.kafka;

import org.apache.log4j.Logger;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;

/**
 * KafkaPublisher is a generic API for publishing OTN Apps management data on kafka topics.
 */

@Component("OtnAppKafkaPublisher")
public class KafkaPublisher {
	private static Logger mLogger = Logger.getLogger(KafkaPublisher.class.getName());
	/**
	 * Must be supplied through setDest before publish is called.
	 */
	MessageChannel dest;
    
	public void publish(String message,String channel){
		try
		{
			// Every message carries the same key header value 0. Send failures, including the
			// NullPointerException raised when dest is unset, are logged with the payload and not
			// rethrown.
			dest.send(MessageBuilder
		  	  	.withPayload(message)
				.setHeader("kafka_messageKey",0)
				.setHeader("kafka_topic", channel)
				.build());
		}
		catch (Exception e)
		{
			mLogger.error("Unable to push message="+message+", on channel="+channel , e); 
		}
	}

	public MessageChannel getDest() {
		return dest;
	}

	public void setDest(MessageChannel dest) {
		this.dest = dest;
	}
}
