/*
 * Reads system properties prefixed with cometChannel into a static map from event-channel name to
 * comet channel name, and keeps a second static map from channel name to handler class. The
 * properties are read once, when the class loads, so properties set later are not seen. All state
 * is static, so the singleton from getInstance and the static handler calls share the same maps.
 */
package com.pelsalio.oms.infra.es;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class CometChannelMapper {

	private static CometChannelMapper	channelMapper = null;
	private static Map<Object,Object>	propertyMap;
	private static Map<String, String>	channelMap;
	
	// Used to map a channel with an event handler class
    private static Map<String, Class<? extends CometEventHandler>>
        eventHandlers;
	
	private static Logger	mLogger = Logger.getLogger(CometChannelMapper.class.getName());

	// private constructor.
	private CometChannelMapper() {
	}
	
	// do this before constructing.
	static{
		init();
	}
	

	static void init(){
		
		channelMap = new HashMap<String, String>();
		eventHandlers = new HashMap<String, Class<? extends CometEventHandler>>();
		
		propertyMap = System.getProperties();
		Iterator<Map.Entry<Object,Object>> it = propertyMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Object,Object> pairs = it.next();
			 String key = (String) pairs.getKey();
			 String value = (String) pairs.getValue();
			 if(key.startsWith("cometChannel")){
				 // Drops the 12-character prefix and the separator after it, so cometChannel.Job
				 // becomes Job.
				 key = key.substring(13);
				 channelMap.put(key, value);
			 }
		}
	}
	
	public static synchronized CometChannelMapper getInstance(){
		if (channelMapper == null)
			channelMapper = new CometChannelMapper(); 
		return channelMapper;
	}
	
	public String getChannelMap(String corbaEvChannelName){
		String cometEvChannelName = null;
		try{
			// Returns null when the name has no mapping.
			cometEvChannelName = channelMap.get(corbaEvChannelName);
		}catch(Exception e){
			mLogger.error("Unable to get the corba channel mapping" + e);
		}
		return cometEvChannelName;
	}
	
	public static synchronized void addHandlerForChannel(String channel, 
	                                    Class<? extends CometEventHandler> clz) {
	    // A null channel is ignored, but a null class is stored as given.
	    if (channel != null)
	        eventHandlers.put(channel, clz);
	}
	
	public static Class<? extends CometEventHandler> getHandlerClass(
	                                                String channelName) {
	    
	    if (channelName != null)
	        return eventHandlers.get(channelName);
	    
	    return null;
	}

	
}
