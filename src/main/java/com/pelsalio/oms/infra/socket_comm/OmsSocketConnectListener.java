package com.pelsalio.oms.infra.socket_comm;

import java.net.Socket;

// Note to developers:
//  Canonical methods that other classes may need should NEVER be
//  synchronized to allow for calls to the Selector wakeup methods
//  to interrupt any Select loop or blocking IO.

public interface
OmsSocketConnectListener
{
    /**
     * Called after the connection is registered for reading.
     */
    public void
    connected(Socket socket);

    /**
     * Called before the channel is closed.
     */
    public void
    disconnected(Socket socket);
}

// end of file OmsSocketConnectListener.java
