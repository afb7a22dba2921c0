/*
 * Tests the work event manager that a SimpleSubsystem enables through JVM commands. The manager
 * writes dumps of monitored thread pools and file queues to a file, or sends events as XML over a
 * socket. command builds a JVMCommandRequest from name/value pairs and asserts that handleCommand
 * succeeds. The file test monitors a pool and the controller's queues and waits for a dump that
 * lists both. It then unmonitors the queues and checks that later dumps list only the pool. The
 * socket test accepts the manager's connection and unmarshals the first "$"-terminated message as
 * the pool's created event.
 */
package com.pelsalio.oms.infra.thread_pool;

import static com.pelsalio.oms.infra.thread_pool.ThreadPoolTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsalio.oms.infra.SubsysCtrl.SimpleSubsystem;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.BaseNameValue;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.ThreadPoolActionType;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkEventTest
{
    @TempDir
    static Path dir;

    @BeforeAll
    static void settings()
    {
        System.setProperty("test.queue.dir", dir.toString());
        System.setProperty("thread_pool.xmlfilename", FileQueueTest.CONF);
        System.setProperty("fqmanager.search_path", "src/test/resources/com/pelsalio/oms/infra/thread_pool");
        // The controller named here is created when the subsystem begins, as the first test
        // checks.
        System.setProperty("work_controller.names", "queues");
        System.setProperty("jvm.wefh.Interval", "200");
    }

    static SimpleSubsystem subsystem() throws Exception
    {
        return new SimpleSubsystem(new String[] {
            "-SUBname", "x.Mon", "-SUBcomponent", "demo=com.pelsalio.oms.example.demo.DemoComponent" }, "Mon");
    }

    static void command(SimpleSubsystem ss, JVMCommandType type, String... namesAndValues) throws Exception
    {
        JVMCommandRequest request = new JVMCommandRequest();
        request.setCommand(type);
        request.setRequestId("1");
        // Arguments are read in name, value pairs, and each pair becomes one BaseNameValue on the
        // request.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            BaseNameValue nv = new BaseNameValue();
            nv.setName(namesAndValues[i]);
            nv.setValue(namesAndValues[i + 1]);
            request.addNameValuePair(nv);
        }
        assertTrue(ss.handleCommand(request).getStatus());
    }

    /** The last complete dump in the file after the given offset, or "" */
    static String lastDump(Path file, int from) throws Exception
    {
        // Only text after from is searched, so dumps written before that offset are ignored.
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).substring(from);
        int begin = text.lastIndexOf("B E G I N");
        // The dump is returned only if an end marker follows the last start marker, so a dump
        // still being written yields "".
        return begin >= 0 && text.indexOf("E N D", begin) > 0 ? text.substring(begin) : "";
    }

    @Test
    void fileHandlerDumpsMonitoredPoolsAndQueuesToTheNamedFile() throws Exception
    {
        SimpleSubsystem ss = subsystem();
        assertTrue(ss.appWillBegin());
        // the controller named in work_controller.names is made at start
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("WC-queues-MainThread")));
        WorkController wc = WorkControllerFactory.getWorkController("queues");
        // The processor only pops, and it returns true while an item was there.
        wc.setDefaultWorkProcessor(q -> q.pop() != null);
        wc.addItem(new BaseFQItem("k1"));

        Path file = dir.resolve("monitor.log");
        // The "file" pair sends the dumps to this path.
        command(ss, JVMCommandType.ENABLEWORKEVENTMANAGER, "file", file.toString());
        new ThreadPool(1, 1, "mon");
        // The value is empty, and the pool is selected by its name alone.
        command(ss, JVMCommandType.MONITORTHREADPOOL, "mon", "");
        command(ss, JVMCommandType.MONITORFILEQUEUE, "queues", "");
        await(() -> {
            try {
                String dump = lastDump(file, 0);
                // The queue that addItem made for key k1 is named dir/queues/k1/k1.
                return dump.contains("Thread Pool Name: mon") && dump.contains("FileQueue Name: " + dir + "/queues/k1/k1");
            } catch (Exception e) {
                return false;
            }
        });

        command(ss, JVMCommandType.UNMONITORFILEQUEUE, "queues", "");
        // The offset is taken after the unmonitor, so only dumps written from then on are checked.
        int from = (int) Files.size(file);
        await(() -> {
            try {
                return !lastDump(file, from).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // The later dump no longer lists file queues but still lists the monitored pool.
        assertFalse(lastDump(file, from).contains("FileQueue Name"));
        assertTrue(lastDump(file, from).contains("Thread Pool Name: mon"));
    }

    @Test
    void socketHandlerSendsEachEventAsXml() throws Exception
    {
        SimpleSubsystem ss = subsystem();
        // The server uses a backlog of 1 on loopback, and accept times out after 10 s instead of
        // hanging.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            // With host and port in place of file, events go to this socket.
            command(ss, JVMCommandType.ENABLEWORKEVENTMANAGER, "host", server.getInetAddress().getHostAddress(),
                    "port", "" + server.getLocalPort());
            new ThreadPool(1, 1, "sock");
            command(ss, JVMCommandType.MONITORTHREADPOOL, "sock", "");
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder message = new StringBuilder();
                // Characters are read up to the "$" terminator, which is not kept, so the buffer
                // holds only the XML.
                for (int c = in.read(); c != '$'; c = in.read())
                    message.append((char) c);
                XMLThreadPoolEvent event = (XMLThreadPoolEvent) Unmarshaller.unmarshal(XMLThreadPoolEvent.class,
                        new StringReader(message.toString()));
                assertEquals("sock", event.getName());
                // The first event sent for the monitored pool must be its created event.
                assertEquals(ThreadPoolActionType.ACTIONCREATED, event.getAction());
            }
        }
    }
}
