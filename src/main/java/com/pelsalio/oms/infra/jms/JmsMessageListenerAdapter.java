/*
 * Receives messages through overloaded handleMessage methods. Map and generic messages go to an
 * optional JmsMessageProcessor delegate, while string messages are only logged. With no delegate
 * set, every message is logged and dropped.
 */
package com.pelsalio.oms.infra.jms;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMessageListenerAdapter<T> {
    private static final Logger log = LoggerFactory.getLogger(JmsMessageListenerAdapter.class);
    private JmsMessageProcessor<T> delegate;

    public JmsMessageListenerAdapter() {
        log.debug ("INITIALIZING JmsMessageListenerAdapter");
    }

    /**
     * Exceptions from the delegate are logged as errors and not rethrown.
     */
    public void handleMessage (Map<String, Object> mapMessage) {
        log.debug ("Received Map: {}", mapMessage);
        try {
            if (delegate != null) {
                log.debug ("Calling the Delegate [%s] \n", delegate.getClass().getName());
                delegate.process (mapMessage);
            } else {
                log.debug ("NULL Delegate \n");
            }
        } catch (Exception e) {
            log.error ("Delegate Raised Exception [%s] \n", e);
        }
    }

    /**
     * Unlike the other overloads, this one never reaches the delegate.
     */
    public void handleMessage (String stringMessage) {
        log.debug ("Received String: {}", stringMessage);
    }

    /**
     * Declares its own T, which shadows the class's T, so it accepts any object; a null message
     * throws NullPointerException from getClass before the try, so that exception reaches the
     * caller.
     */
    public <T> void handleMessage (T message) {
        log.debug ("Received Message : class = : {}", message.getClass().getName());
        log.debug ("Received Message : content = : {}", message);
        try {
            if (delegate != null) {
                log.debug ("Calling the Delegate [{}] \n", delegate.getClass().getName());
                log.debug ("Message class [{}] \n", message.getClass().getName());
                delegate.process (message);
            } else {
                log.debug ("NULL Delegate \n");
            }
        } catch (Exception e) {
            log.error ("Delegate Raised Exception [%s] \n", e);
        } catch (Throwable t) {
            log.error ("Throwable using handleMessage!! ", t);
        }
    }

    public JmsMessageProcessor<T> getDelegate() {
        return this.delegate;
    }

    public void setDelegate (JmsMessageProcessor<T> delegate) {
        // A null delegate throws NullPointerException here, before the field is set.
        log.debug ("SETTING DELEGATE WITH [%s] \n", delegate.getClass().getName());
        this.delegate = delegate;
    }

}
