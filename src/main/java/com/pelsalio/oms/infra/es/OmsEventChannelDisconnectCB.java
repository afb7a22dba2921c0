/*
 * Callback that receives the name of a disconnected event channel.
 */
package com.pelsalio.oms.infra.es;

public interface OmsEventChannelDisconnectCB
{
void disconnected(String channelName);
}
