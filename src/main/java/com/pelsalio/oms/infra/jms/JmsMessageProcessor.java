/*
 * Callback contract whose process method declares its own T.
 */
package com.pelsalio.oms.infra.jms;

public interface JmsMessageProcessor <T> {
    public <T> void process (T message);
}
