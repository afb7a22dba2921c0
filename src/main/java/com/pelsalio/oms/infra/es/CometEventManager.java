/*
 * Serializes each event to JSON with the shared mapper from CometQueueManager. Depending on the
 * publishViaKafka and publishViaJms system properties, it then sends the JSON to Kafka, JMS, both
 * or neither. The comet channel is translated to a destination through a fixed map built in the
 * constructor, with a default for unlisted channels. publishNbi instead hands the JSON and the
 * event's string form to the transform publisher. The publisher beans are looked up from Spring
 * when each instance is created.
 */
package com.pelsalio.oms.infra.es;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelsalio.oms.infra.jms.JmsPublisher;
import com.pelsalio.oms.infra.kafka.KafkaPublisher;
import com.pelsalio.oms.spring.OTNSpringWrapper;
import com.nokia.nfmt.common.transformPublisher.TransPublisher;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CometEventManager {

    private final ObjectMapper mObjM;


    JmsPublisher jmsPublisher = OTNSpringWrapper.getBean("OtnJmsPublisher", JmsPublisher.class);

    /**
     * Boolean.getBoolean is true only if the property equals true, ignoring case; autoboxing
     * yields the cached Boolean constants, which is why the identity test in publish works.
     */
    Boolean publishViaJms = Boolean.getBoolean("publishViaJms");
	
	Map<String, String> jmsChannelMap = new HashMap<String,String>();
	
	String defaultJmsChannel =  "otnapp.server.events";

    String jobUpdateJmsChannel =  "otnapp.server.jobupdate";


	Boolean publishViaKafka = Boolean.getBoolean("publishViaKafka");

    KafkaPublisher kafkaPublisher = OTNSpringWrapper.getBean("OtnAppKafkaPublisher",KafkaPublisher.class);

    TransPublisher transpPublisher = OTNSpringWrapper.getBean("transPublisher", TransPublisher.class);

	
	private static final Logger mLogger =
		Logger.getLogger(CometEventManager.class.getName());
	
	public void publish(String channel, Object event){
		
		// Without a mapper nothing can be serialized, so the event is dropped after logging.
		if(mObjM == null){
			mLogger.error("FATAL ERROR !!! ObjectMapper is null !!");
			return;
		}
		String s = null;
		try{
			s = mObjM.writeValueAsString(event);
			mLogger.debug("Json string formed .. \n" + s);
		}catch(JsonProcessingException e){
			mLogger.error("FATAL ERROR !! unable to serialize event " + e);
			return;
		}
		
		if(publishViaKafka ){
			// Kafka failures are logged and swallowed so the JMS path still runs, but an exception
			// from the JMS publish below reaches the caller.
			try{
				kafkaPublisher.publish(s,getJmsChannelOf(channel));
			} catch (Exception e) {
				mLogger.error("Failed to publish message on Kafka Channel");
			}

        }
		if(publishViaJms == Boolean.TRUE){
			EventMessageWrapper wrapper = new EventMessageWrapper();
			wrapper.channelName = channel;
			wrapper.marshalledClassName = String.class.getName();
			wrapper.jsonMessage = s;

            jmsPublisher.publish(getJmsChannelOf(channel), wrapper);
			
		}
		
	}	
	
	public void publishNbi(String channel, Object event){
	    
	    if(mObjM == null){
            mLogger.error("FATAL ERROR !!! ObjectMapper is null !!");
            return;
        }
        String s = null;
        try{
            s = mObjM.writeValueAsString(event);
            mLogger.debug("Json string formed .. \n" + s);
        }catch(JsonProcessingException e){
            mLogger.error("FATAL ERROR !! unable to serialize event " + e);
            return;
        }

     
        try{
            mLogger.debug("TransformPublish started \n");
            // String.valueOf gives the event's toString, or the text null for a null event;
            // failures here are only logged at debug level.
            transpPublisher.publish(s, String.valueOf(event));
            mLogger.debug("TransformPublish finished \n");
        }catch(Exception e){
            mLogger.debug("Exception in TransformPublish \n" +e );
        }
        
	    
	}
	
	private String getJmsChannelOf(String channel) {
		// Lookup is by exact key, so trailing slashes matter: /server/events/alarmEvent/123 maps
		// to otnapp.server.events.alarmchannel, while any unlisted channel gets
		// otnapp.server.events.
		if(jmsChannelMap.containsKey(channel)){
		    mLogger.trace("Mapped " + channel + " : to : " + jmsChannelMap.get(channel));
                    return jmsChannelMap.get(channel);
		} else {
			// return the default jms channel name
			return defaultJmsChannel;
		}
		
	}

	public CometEventManager(){
	    mObjM = CometQueueManager.getObjMapper();
	    initJmsChannelMap();
	}
	
	/**
	 * Called from the constructor after the field initializers have run, so defaultJmsChannel and
	 * jobUpdateJmsChannel already hold their values here.
	 */
	private void initJmsChannelMap() {
		jmsChannelMap.put("/server/events/commsEvent/123/",defaultJmsChannel);
		jmsChannelMap.put("/server/events/connEvent/123/",defaultJmsChannel);
		jmsChannelMap.put("/server/events/jobEvent/123/",jobUpdateJmsChannel);
		jmsChannelMap.put("/server/events/nodeEvent/",defaultJmsChannel);
        jmsChannelMap.put("/server/events/hsaEvent/123/",defaultJmsChannel +".alarmchannel");
        jmsChannelMap.put("/server/events/hsaEvent/123",defaultJmsChannel +".alarmchannel");
        jmsChannelMap.put("/server/events/alarmEvent/123/",defaultJmsChannel +".alarmchannel");
        jmsChannelMap.put("/server/events/alarmEvent/123",defaultJmsChannel +".alarmchannel");
        jmsChannelMap.put("/server/events/pseEvent/","" + defaultJmsChannel);
        jmsChannelMap.put("/server/events/tpEvent/","" + defaultJmsChannel);
        jmsChannelMap.put("/server/events/sncEvent/","" + defaultJmsChannel);
	}
	
	public static void main(String[] args) {
	}
	
}
