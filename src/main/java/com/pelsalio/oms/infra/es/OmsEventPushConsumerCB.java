/*
 * Generic callback that is handed one object of type T.
 */
package com.pelsalio.oms.infra.es;

public interface OmsEventPushConsumerCB<T>
{
void callback(T obj);
}
