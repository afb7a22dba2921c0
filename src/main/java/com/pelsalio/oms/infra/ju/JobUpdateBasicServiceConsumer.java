package com.pelsalio.oms.infra.ju;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.pelsalio.oms.idl.JobUpdate.JUData;
import com.pelsalio.oms.infra.es.OmsEventPushConsumerCB;
import com.pelsalio.oms.spring.OTNSpringWrapper;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Routes JUData events from the JVM event bus to the callback registered under the event's server
 * and transaction ids.
 */
public class JobUpdateBasicServiceConsumer implements
        JobUpdateServiceConsumer, OmsEventPushConsumerCB<JUData> {
      
    /**
     * Hash table of the callbacks to be called when an event is received
     */
    Hashtable mJULookup = new Hashtable();
   
    /**
     * Static logger
     */
    private static Logger mLogger = Logger
            .getLogger("JobUpdateBasicServiceConsumer");
    
    /**
     * JVM EventBus, this will be the channel that consumes job update data
     */
     EventBus eventBus;

    //constructor
    /**
     * Constructor registers this consumer on the JVM event bus.
     */
    JobUpdateBasicServiceConsumer(int regionId, String appName)
            throws ConsumerCreateFailure {

        // After this registration, every JUData posted on that bus reaches callback, whether or
        // not any key is registered.
        eventBus = OTNSpringWrapper.getBean("JVMEventBus", EventBus.class);
        eventBus.register(this);
    }

    /**
     * Register the callback
     */
    public void register(String serverId, String transId, JobUpdateCB juCB)
            throws RegisterFailure {

        // Registering twice under the same key replaces the earlier callback.
        String key = makeKey(serverId, transId);
        mJULookup.put(key, juCB);
    }

    /**
     * Deregister the callback.
     */
    public void deregister(String serverId, String transId) {

        // Removing a key that was never registered has no effect.
        String key = makeKey(serverId, transId);
        mJULookup.remove(key);
    }
    
    /**
     * Event callback method
     */
    @Subscribe public void callback(JUData jobUpdateData) {
    
        if(mLogger.isDebugEnabled()){
        	mLogger.debug("In JobUpdateBasicServiceConsume.callback");
        }
        
        String serverId = jobUpdateData.serverId;
        String transId = jobUpdateData.tranId;
        String key = makeKey(serverId, transId);

        // Events with no registered callback are dropped without logging.
        JobUpdateCB juCB = (JobUpdateCB) mJULookup.get(key);

        if (juCB != null) {
            juCB.callback(jobUpdateData);
        }
    }

    /**
     * Method to create the key.
     * 
     * @param servId
     *                the server id; used alone as the key if it contains "|".
     * @param transId
     *                the transaction id.
     * @return the lookup key
     */
    private String makeKey(String servId, String transId) {
        // Examples: ("srv", "7") gives "srv::7"; ("a|b", "7") gives "a|b", because transId is
        // ignored. A null servId gives "null::7".
        String str = servId + "::" + transId;
        
        // The "|" must be after the first character; "|b" still gets the "::" form.
        if(servId != null && servId.indexOf("|") > 0)
            str = servId;
        
        if(mLogger.isDebugEnabled()){
        	mLogger.debug("In makeKey: return register key=" + str);
        }
        return str;
    }
}
