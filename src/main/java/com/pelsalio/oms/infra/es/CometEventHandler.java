/*
 * Contract for handling a message that arrives on a named channel, either as JSON text or as an
 * object.
 */
package com.pelsalio.oms.infra.es;

public interface CometEventHandler {
    
    void handleMessage(String channelName, String jsonMessage);
    
    void handleMessage(String channelName, Object jsonMessage);
    
}
