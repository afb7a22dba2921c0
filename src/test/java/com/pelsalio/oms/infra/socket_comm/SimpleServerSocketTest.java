/*
 * Starts SimpleServerSocket in-process as a broker on a free port and drives it with
 * OmsClientSocket connections. One connection plays a registered process, and the others act as
 * clients that send it commands. Messages are "$"-terminated strings of "::::"-separated fields.
 * Each connection's listener puts what it receives on a BlockingQueue, so the test can wait for it
 * with a timeout. The tests check that a settrace reaches the process registered under the
 * matching name and that replies go back, in order, to the clients that asked. They also check
 * that a socket with its own selector ends that worker thread on stop or on a failed connect.
 */
package com.pelsalio.oms.infra.socket_comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SimpleServerSocketTest
{
    @Test
    void settraceGoesToTheRegisteredProcessAndItsReplyBack() throws Exception
    {
        int port = freePort();
        // main returns while the broker keeps serving, so the test can connect to the port right
        // after.
        SimpleServerSocket.main(new String[] { "broker", String.valueOf(port) });
        BlockingQueue<String> toProcess = new LinkedBlockingQueue<String>(), toClient = new LinkedBlockingQueue<String>();
        // The listener is called with each received message and only queues it, so the test thread
        // can poll it.
        OmsClientSocket process = new OmsClientSocket("127.0.0.1", port, (s, m) -> toProcess.add(m), 5000, "$");
        OmsClientSocket client = new OmsClientSocket("127.0.0.1", port, (s, m) -> toClient.add(m), 5000, "$");
        process.startCommunication();
        client.startCommunication();

        // Registration gives this connection the name "fm", which the later settrace selects
        // through its process=fm field.
        process.sendRequest("COMMAND=register::::PNUM=1::::PNAME=name::::PVALUE=fm::::$");
        // other commands are echoed, so this reply shows that the registration went first
        process.sendRequest("COMMAND=ping::::PNUM=0::::$");
        // poll waits up to 10 s and returns null on timeout, so a missing message fails as a
        // mismatch rather than hanging.
        assertEquals("COMMAND=ping::::PNUM=0::::$", toProcess.poll(10, TimeUnit.SECONDS));

        String settrace = "COMMAND=settrace::::PNUM=2::::PNAME=process::::PVALUE=fm::::PNAME=level::::PVALUE=3::::$";
        client.sendRequest(settrace);
        // The settrace request reaches the process connection unchanged.
        assertEquals(settrace, toProcess.poll(10, TimeUnit.SECONDS));
        process.sendRequest("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$");
        // The process's reply is forwarded to the client that sent the settrace.
        assertEquals("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$", toClient.poll(10, TimeUnit.SECONDS));
    }

    private static int freePort() throws Exception
    {
        // Binding port 0 and closing the socket yields a port that was free a moment before.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /**
     * Collects live threads named with the own-selector worker prefix; a snapshot taken before a
     * test lets later checks skip workers that already existed.
     */
    private static Set<Thread> ownSelectorWorkers()
    {
        Set<Thread> workers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("OmsClientSocketWorker::T")) workers.add(t);
        return workers;
    }

    /** Waits for the own-selector workers started since before, and asserts that they ended. */
    private static void assertWorkersEnd(Set<Thread> before) throws Exception
    {
        // Only workers missing from the earlier snapshot are checked; each gets up to 5 s to end
        // before isAlive must be false.
        for (Thread t : ownSelectorWorkers()) {
            if (before.contains(t)) continue;
            t.join(5000);
            assertFalse(t.isAlive(), t.getName());
        }
    }

    @Test
    void repliesReachEachWaitingClientAndLongMultiByteTextStaysWhole() throws Exception
    {
        int port = freePort();
        SimpleServerSocket.main(new String[] { "broker", String.valueOf(port) });
        BlockingQueue<String> toProcess = new LinkedBlockingQueue<String>(), toClient1 = new LinkedBlockingQueue<String>(),
            toClient2 = new LinkedBlockingQueue<String>();
        OmsClientSocket process = new OmsClientSocket("127.0.0.1", port, (s, m) -> toProcess.add(m), 5000, "$");
        OmsClientSocket client1 = new OmsClientSocket("127.0.0.1", port, (s, m) -> toClient1.add(m), 5000, "$");
        OmsClientSocket client2 = new OmsClientSocket("127.0.0.1", port, (s, m) -> toClient2.add(m), 5000, "$");
        process.startCommunication();
        client1.startCommunication();
        client2.startCommunication();

        // a text that the 32 KiB reads cut inside its two-byte characters, echoed back whole
        String large = "COMMAND=x" + "\u00e9".repeat(40000) + "::::PNUM=0::::$";
        // In UTF-8 the text is 9 + 80 000 + 15 = 80 024 bytes, about 2.4 times 32 768, so it
        // arrives in three reads; equality after the echo shows that no character was split or
        // lost.
        client1.sendRequest(large);
        assertEquals(large, toClient1.poll(10, TimeUnit.SECONDS));

        // The name fm2 keeps this registration apart from the first test's, which uses the same
        // static broker class.
        process.sendRequest("COMMAND=register::::PNUM=1::::PNAME=name::::PVALUE=fm2::::$");
        process.sendRequest("COMMAND=ping::::PNUM=0::::$");
        assertEquals("COMMAND=ping::::PNUM=0::::$", toProcess.poll(10, TimeUnit.SECONDS));

        // two requests before the first reply; the second has an empty value
        String first = "COMMAND=settrace::::PNUM=2::::PNAME=process::::PVALUE=fm2::::PNAME=level::::PVALUE=3::::$";
        String second = "COMMAND=settrace::::PNUM=2::::PNAME=process::::PVALUE=fm2::::PNAME=level::::PVALUE=::::$";
        // Both requests are sent before the process replies, so the broker must keep both clients
        // pending at once.
        client1.sendRequest(first);
        assertEquals(first, toProcess.poll(10, TimeUnit.SECONDS));
        client2.sendRequest(second);
        assertEquals(second, toProcess.poll(10, TimeUnit.SECONDS));
        // The process answers in the order the requests arrived, and the assertions expect the
        // first reply to go to client1 and the second to client2.
        process.sendRequest("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$");
        process.sendRequest("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=2::::$");
        assertEquals("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$", toClient1.poll(10, TimeUnit.SECONDS));
        assertEquals("COMMAND=settrace::::PNUM=1::::PNAME=status::::PVALUE=2::::$", toClient2.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void ownSelectorEndsOnStopOrFailedConnectAndStopTellsTheSocket() throws Exception
    {
        // The snapshot is taken before any socket is made here, so only workers started by this
        // test are waited on.
        Set<Thread> before = ownSelectorWorkers();
        int closedPort = freePort();
        assertThrows(OmsSocketCommFailure.class,
            () -> new OmsClientSocket("127.0.0.1", closedPort, (s, m) -> { }, 5000, true, "$"));
        assertWorkersEnd(before);

        int port = freePort();
        SimpleServerSocket.main(new String[] { "broker", String.valueOf(port) });
        // Kept so the end of the test can show that stopping this socket left the instance
        // returned by getInstance unchanged.
        OmsClientSocketSelector shared = OmsClientSocketSelector.getInstance();
        BlockingQueue<Socket> disconnected = new LinkedBlockingQueue<Socket>();
        OmsClientSocket own = new OmsClientSocket("127.0.0.1", port, (s, m) -> { }, 5000, true, "$");
        own.setOmsSocketConnectListener(new OmsSocketConnectListener() {
            public void connected(Socket socket) { }
            public void disconnected(Socket socket) { disconnected.add(socket); }
        });
        own.startCommunication();
        own.stopCommunication();
        // Stopping must report the closed socket through the connect listener's disconnected
        // callback within 10 s.
        assertNotNull(disconnected.poll(10, TimeUnit.SECONDS));
        assertWorkersEnd(before);
        assertSame(shared, OmsClientSocketSelector.getInstance());
    }
}
