/*
 * Callback that receives each request message together with the connection handler it should
 * answer through.
 */
package com.pelsalio.oms.infra.socket_comm;

public interface
OmsServerSocketRequestHandler
{
    public void
    process(String reqMessage, OmsServerSocketHandler ssh);
}

// end of file OmsServerSocketRequestHandler.java
