package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsalio.oms.example.demo.DemoComponent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.CGWEvent;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocket;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import subsysctrl.SubsystemController;

/**
 * A SimpleSubsystem registered with the controller stand-in, commanded by SubsysEventClient
 * processes and by raw lines through the stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SubsystemControllerLinkTest
{
    static int port;
    static SimpleSubsystem subsystem;
    static Thread runner;
    /**
     * Every message the client socket receives is queued here, and ask takes the head, so replies
     * pair with requests in arrival order.
     */
    static final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    static OmsClientSocket client;

    @BeforeAll
    static void startControllerAndSubsystem() throws Exception
    {
        // Opening and closing a ServerSocket on port 0 borrows a free port number for the
        // controller to bind.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        SubsystemController.main(new String[] { String.valueOf(port) });
        System.setProperty("soc.host", "127.0.0.1");
        System.setProperty("soc.port", String.valueOf(port));
        subsystem = new SimpleSubsystem(new String[] {
            "-SUBname", "x.Demo", "-SUBcomponent", "listener=com.pelsalio.oms.example.listener.ListenerComponent" }, "Demo");
        runner = new Thread(subsystem::Run);
        runner.start();
        // Waits up to about ten seconds for Running; setup does not assert the state, so a slow
        // start shows up as test failures.
        for (int i = 0; i < 100 && subsystem.state() != SubsystemStateType.Running; i++)
            Thread.sleep(100);
        client = new OmsClientSocket("127.0.0.1", port, (socket, msg) -> replies.add(msg), 5000, SocSubsystemCmdParser.EOC);
        client.startCommunication();
    }

    /**
     * Sends one protocol line and waits up to ten seconds for the next reply; null means nothing
     * arrived in time.
     */
    static String ask(String line) throws Exception
    {
        client.sendRequest(line);
        return replies.poll(10, TimeUnit.SECONDS);
    }

    static String eventClient(String... args) throws Exception
    {
        return eventClient(0, args);
    }

    static String eventClient(int exitCode, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), SubsysEventClient.class.getName(), "-Host", "127.0.0.1", "-Port", String.valueOf(port)));
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("ssec", ".out");
        out.deleteOnExit();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(exitCode, p.exitValue());
        return new String(Files.readAllBytes(out.toPath()));
    }

    @Test @Order(1)
    void jvmEventSetsPropertyAndTellsListeners() throws Exception
    {
        // The trailing argument names the target subsystem. The property can be checked here
        // because the subsystem runs in this JVM.
        assertTrue(eventClient("-JVMEvent", "-JVMAction", "SETPROPERTIES", "-Nvp", "demo.color=blue", "Demo").contains("Success"));
        assertEquals("blue", System.getProperty("demo.color"));
        assertTrue(DemoComponent.calls.contains("ListenerComponent.propertyChanged demo.color=blue"));
    }

    @Test @Order(2)
    void componentEventReachesCgwListener() throws Exception
    {
        assertTrue(eventClient("-CompEvent", CGWEvent.class.getName(), "-CompName", "CGW", "-CompAction", "REFRESH", "Demo").contains("Success"));
        assertTrue(DemoComponent.calls.contains("ListenerComponent.handleEvent CGW REFRESH"));
    }

    @Test @Order(3)
    void commandReplyPairsArePrinted() throws Exception
    {
        assertTrue(eventClient("-CmdRsp", "GETCOMPONENTS", "Demo").contains("listener|com.pelsalio.oms.example.listener.ListenerComponent"));
    }

    @Test @Order(4)
    void unknownProcessIsAnsweredWithStatusZero() throws Exception
    {
        // A name that no subsystem has registered gets status zero, which the client prints as
        // Failed.
        assertTrue(eventClient("-CmdRsp", "GETCOMPONENTS", "Nobody").contains("Failed"));
    }

    @Test @Order(4)
    void missingSubsystemNameIsReportedAndNothingSent() throws Exception
    {
        // With no trailing subsystem name, the client exits with code 1 before sending, so no
        // Failed line appears.
        String out = eventClient(1, "-CmdRsp", "GETCOMPONENTS");
        assertTrue(out.contains("The subsystem name must be supplied."));
        assertFalse(out.contains("Failed"));
    }

    @Test @Order(4)
    void nvpPairsKeepTheirOrderSoTheWorkEventListenerIsReached() throws Exception
    {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            assertTrue(eventClient("-CmdRsp", "ENABLEWORKEVENTMANAGER", "-Nvp", "host=127.0.0.1",
                "-Nvp", "port=" + listener.getLocalPort(), "Demo").contains("ENABLEWORKEVENTMANAGER"));
            listener.accept().close();
        }
    }

    @Test @Order(5)
    void routedSetAndGetJTrace() throws Exception
    {
        assertEquals("COMMAND=setjtrace::::PNUM=1::::PNAME=status::::PVALUE=1::::$",
            ask("COMMAND=setjtrace::::PNUM=3::::PNAME=process::::PVALUE=Demo::::PNAME=component::::PVALUE=demo.trace::::PNAME=level::::PVALUE=2::::$"));
        assertEquals(Level.DEBUG, Logger.getLogger("demo.trace").getLevel());
        assertTrue(ask("COMMAND=getjtrace::::PNUM=2::::PNAME=process::::PVALUE=Demo::::PNAME=component::::PVALUE=demo.trace::::$")
            .endsWith("PNAME=level::::PVALUE=2::::$"));
    }

    @Test @Order(6)
    void routedShutdownEndsTheSubsystem() throws Exception
    {
        assertEquals("COMMAND=shutdown::::PNUM=1::::PNAME=status::::PVALUE=1::::$",
            ask("COMMAND=shutdown::::PNUM=2::::PNAME=abnormal::::PVALUE=0::::PNAME=process::::PVALUE=Demo::::$"));
        runner.join(20000);
        assertFalse(runner.isAlive());
        assertEquals(SubsystemStateType.Stopped, subsystem.state());
        assertTrue(DemoComponent.calls.contains("ListenerComponent.shutdown"));
        // appDidEnd closed the link, so the stand-in no longer knows the subsystem
        Thread.sleep(500);
        assertEquals("COMMAND=healthcheck::::PNUM=1::::PNAME=status::::PVALUE=0::::$",
            ask("COMMAND=healthcheck::::PNUM=1::::PNAME=process::::PVALUE=Demo::::$"));
    }
}
