/*
 * Push supplier bound to one channel name. When that channel has a comet mapping, each push first
 * queues the event for comet publishing. It then posts the event on the in-process Guava EventBus
 * obtained from Spring. The bus is fetched lazily in connect, push and pushToChannel, so pushing
 * without a prior connect still works. reconnect only logs, and disconnect only sets a flag that
 * disconnectCalled returns.
 */
package com.pelsalio.oms.infra.es;

import com.google.common.eventbus.EventBus;
import com.pelsalio.oms.spring.OTNSpringWrapper;
import com.pelsalio.oms.util.CorbaDebug;

import org.apache.log4j.Logger;

class OmsBasicEventPushSupplier implements OmsEventPushSupplier

{
	private boolean disconnectCalled = false;
	private String mChannelName;
	private OmsEventChannelDisconnectCB mECDCB;
	
	private static Logger mLogger =
		Logger.getLogger(OmsBasicEventPushSupplier.class.getName());
	/**
	 * Use JVMEventBus bean in applicationContext to be used to 
	 * post events on the event bus.
	 */
	protected EventBus eventBus;
	
	OmsBasicEventPushSupplier(String channelName)
	throws CreateFailure {
		this(channelName, null);
	}
	
	OmsBasicEventPushSupplier(
		String channelName,
		OmsEventChannelDisconnectCB ecDCB)
		throws CreateFailure {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier ctor Begin");
		}
		mChannelName = channelName;
		mECDCB = ecDCB;
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier ctor End");
		}
	}
	
	public void reconnect() throws ConnectFailure {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier reconnect Begin");
		}
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier reconnect End");
		}
	}
	
	public synchronized void connect() throws ConnectFailure {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier connect Begin");
		}
		//Get the JVMEventBus bean from Spring Application Context
		if(eventBus==null){
			eventBus = OTNSpringWrapper.getBean("JVMEventBus", EventBus.class);
		}		
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("OmsBasicEventPushSupplier connect End");
		}
	}
	
	public synchronized void disconnect() {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("disconnect called on channel " + mChannelName);
		}
		// Only records the call; the stored disconnect callback is not invoked here.
		disconnectCalled = true;
	}
		
	public synchronized void push(Object event) throws PushFailure {
		// set EventBus from Spring context
		if(eventBus==null){
			eventBus =  OTNSpringWrapper.getBean("JVMEventBus", EventBus.class);
		}
		if (mLogger.isInfoEnabled()) {
			mLogger.info("push called for channel: " + mChannelName);
		}
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("push[" + mChannelName + "] event: " + 
					CorbaDebug.toString(event));
		}

		//push the event to comet framework
		try{
			// Comet failures are logged and swallowed so the EventBus post below still happens.
			pushToChannel(event, mChannelName);
		}catch(Exception e){
			mLogger.error("Comet push failed!",e);
		}
		if(mLogger.isInfoEnabled()){
			mLogger.debug("comet push called for channel: "
						  + mChannelName);
		}

		// Posted after the comet enqueue, so in-JVM subscribers receive the event whether or not a
		// comet mapping existed.
		getEventBus().post(event);
	}

    public void pushToChannel(Object event, String channelName) {

    	if(eventBus == null){
			eventBus = OTNSpringWrapper.getBean("JVMEventBus",EventBus.class);
		}	    
    	// only channels with a comet channel mapping are queued
    	
    	if(mChannelName != null){
    		// The lookup uses the channelName argument, while the null check and the log messages
    		// use this supplier's own name; push passes the same value for both.
    		String cometChannel = CometChannelMapper.getInstance()
    				.getChannelMap(channelName);
    		
    		System.getProperty("cometChannel.Job");
    			
    		// Channels without a cometChannel property are not queued. For example, with
    		// cometChannel.Job=/server/events/jobEvent/123/ set, a supplier for Job enqueues to
    		// that comet channel, which CometEventManager sends to otnapp.server.jobupdate.
    		if(cometChannel == null){
				mLogger.warn("Mapping for channel " + mChannelName + " not found, "
					+ "OK if this is not registered as a cometChannel!");
				return;
			}
    		
    		mLogger.debug(" Got comet mapping " + mChannelName + " => " + cometChannel);
    		
    		CometQueueManager.enqueue(cometChannel, event);
    		
    	} else {
    		mLogger.error("mChannelName is null !!");
    	}	
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}
	
	protected boolean disconnectCalled() {	
		
		return disconnectCalled;
	}
	
	protected void setDisconnectCallback(OmsEventChannelDisconnectCB ecDCB){
		
		mECDCB = ecDCB;
	}
}
