/*
 * Receives each complete message read by an OmsClientSocket, along with that socket.
 */
package com.pelsalio.oms.infra.socket_comm;

public interface OmsClientSocketResponseHandler {
    public void process(OmsClientSocket socket, String respMsg);
}
