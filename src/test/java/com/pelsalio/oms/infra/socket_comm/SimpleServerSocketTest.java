package com.pelsalio.oms.infra.socket_comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SimpleServerSocketTest
{
    @Test
    void settraceGoesToTheRegisteredProcessAndItsReplyBack() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        SimpleServerSocket.main(new String[] { "broker", String.valueOf(port) });
        BlockingQueue<String> toProcess = new LinkedBlockingQueue<String>(), toClient = new LinkedBlockingQueue<String>();
        OmsClientSocket process = new OmsClientSocket("127.0.0.1", port, (s, m) -> toProcess.add(m), 5000, "$");
        OmsClientSocket client = new OmsClientSocket("127.0.0.1", port, (s, m) -> toClient.add(m), 5000, "$");
        process.startCommunication();
        client.startCommunication();

        process.sendRequest("COMMAND=register::::PNUM=1::::PNAME=name::::PVALUE=fm::::$");
        // other commands are echoed, so this reply shows that the registration went first
        process.sendRequest("COMMAND=ping::::PNUM=0::::$");
        assertEquals("COMMAND=ping::::PNUM=0::::$", toProcess.poll(10, TimeUnit.SECONDS));

        String settrace = "COMMAND=settrace::::PNUM=2::::PNAME=process::::PVALUE=fm::::PNAME=level::::PVALUE=3::::$";
        client.sendRequest(settrace);
        assertEquals(settrace, toProcess.poll(10, TimeUnit.SECONDS));
        process.sendRequest("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$");
        assertEquals("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$", toClient.poll(10, TimeUnit.SECONDS));
    }
}
