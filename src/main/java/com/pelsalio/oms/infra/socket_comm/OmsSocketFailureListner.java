package com.pelsalio.oms.infra.socket_comm;

public interface
OmsSocketFailureListner
{
    /**
     * Called from stopCommunication(true), before the connection handlers are closed.
     */
    public void
    notifyFailure();
}

// end of file OmsSocketFailureListner.java
