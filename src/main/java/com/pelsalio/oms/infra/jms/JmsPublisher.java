/*
 * Serializes an object to JSON with the injected ObjectMapper and sends it on the Spring message
 * channel bean named serviceProducerToKafka, with the Kafka topic and key set as headers. publish
 * turns a logical bean name into a topic through the injected map, while publishViaKafka takes the
 * topic directly. A null message is skipped with a trace log.
 */
package com.pelsalio.oms.infra.jms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelsalio.oms.spring.OTNSpringWrapper;

import jakarta.annotation.PostConstruct;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.support.MessageBuilder;

public class JmsPublisher 
{	
	private static Logger mLogger = LoggerFactory.getLogger(JmsPublisher.class.getName());  

	@Autowired @Qualifier("jmsbean2kafkatopicMap")
    Map<String, String> bean2TopicMap;

	@Autowired @Qualifier("corbautil.objmapper")
	ObjectMapper mapper;

	public boolean publishOnlyViaJms;

    public boolean isPublishOnlyViaJms() {
        return publishOnlyViaJms;
    }

    public void setPublishOnlyViaJms(boolean publishOnlyViaJms) {
        this.publishOnlyViaJms = publishOnlyViaJms;
		mLogger.debug("Setting the value of publishOnlyViaJms: {}" , publishOnlyViaJms);
    }	
	
    public void publish( String bean, Object message )
    {	
  		mLogger.trace("Publishing via KAFKA: {}",message);
  		// A bean name missing from the map yields a null topic, which is passed on unchanged as
  		// the kafka_topic header.
  		publishViaKafka(bean2TopicMap.get(bean), message);
    } 

	/**
	 * Looked up from the Spring context on the first send unless setDest provided it; concurrent
	 * first sends may each do the lookup.
	 */
	MessageChannel dest;

	public void publishViaKafka(String targetTopic, Object message) throws RuntimeException {
		if(message == null) {
			mLogger.trace("message is null, targetTopic is {}, publishViaKafka skipped", targetTopic);
		}else {
			try
			{
				if ( dest == null )
				{
					dest = OTNSpringWrapper.getBean( "serviceProducerToKafka", MessageChannel.class );
				}
				String jsonstr = convertToJson(message);
				// Every message carries the same key 0, and objectType carries the sender's class
				// name for consumers.
				dest.send(
		        		MessageBuilder.withPayload(jsonstr)
		        		  .setHeader("kafka_messageKey", 0)
		                      .setHeader("kafka_topic", targetTopic)
		                  .setHeader("objectType", message.getClass().getName()) 
		                  	.build());
			} catch ( Exception e )
			{
				mLogger.error("Unable to push message={}, on topic={}",message, targetTopic, e);
				// Serialization and send failures, including the RuntimeException thrown by
				// convertToJson, are logged and rethrown as a new RuntimeException.
				throw new RuntimeException ( "Unable to push message on kafka topic" );
			}
		}
	}
	
	private String convertToJson(Object message) 
    {
	String jsonstr = "{}";
	if ( message != null )
		{
			try	
			{
				jsonstr = mapper.writeValueAsString ( message );
				
			} catch ( Exception e )
			{
				mLogger.error ( "Unable to serialize message=" , e );
				mLogger.error ( "message={}" , message );
				throw new RuntimeException ( "Unable to push message on kafka topic" );
			}
		}
	return ( jsonstr );
    }

	public MessageChannel getDest() {
		return dest;
	}

	public void setDest(MessageChannel dest) {
		this.dest = dest;
	}
	
	/**
	 * Runs once after injection and logs the flag's value as set at that point.
	 */
	@PostConstruct
	public void trace() {
		mLogger.trace("Value of publish is: {}",publishOnlyViaJms);
	}
}
