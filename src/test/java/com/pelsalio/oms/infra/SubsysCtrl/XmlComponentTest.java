/*
 * Starts a SimpleSubsystem named Xml whose only component, xmlexample, is described by
 * XmlComponent.xml. System properties point the component and catalog search at the example
 * resources, size the database pools and send component logging to a directory for that component.
 * Root log output also goes into one StringWriter that the tests search. Only the stale-connection
 * test has a fixed position: it runs last because it ends the subsystem.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsalio.oms.example.xmlcomponent.XmlComponent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ApplicationEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.BaseNameValue;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMActionType;
import com.pelsalio.oms.infra.thread_pool.BaseJob;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolClosed;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/**
 * A SimpleSubsystem started with the example XML component (src/test/resources/example) and a DB
 * pool from the db.* settings; the stale-connection shutdown runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XmlComponentTest
{
    static final String logDir = "target/xml-component-logs";
    static final StringWriter log = new StringWriter();
    static SimpleSubsystem subsystem;
    static Thread runner;
    static XmlComponent comp;

    @BeforeAll
    static void startSubsystem() throws Exception
    {
        System.setProperty("db.url", "jdbc:postgresql://" + System.getProperty("db.host") + ":"
                           + System.getProperty("db.port") + "/" + System.getProperty("db.instance"));
        // These sizes are cleared later by defaultPoolSizesWithoutSettings, which checks the
        // fallback maximum of 100.
        System.setProperty("db.minSize", "1");
        System.setProperty("db.maxSize", "3");
        System.setProperty("component.search_path", "src/test/resources/example");
        System.setProperty("jvm.catalog.search_path", "src/test/resources/example");
        System.setProperty("jvm.component.logging", "true");
        // The pattern expands to xmlexample-xmltest.unsetnotFound, the directory that is cleared
        // below and read in componentLogsToItsOwnFile.
        System.setProperty("jvm.component.logging.dir", logDir + "/${name}-${xmltest.unset}");
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        // Deleting the old log file first means the file read later holds only lines written in
        // this run.
        Files.deleteIfExists(Paths.get(logDir, "xmlexample-xmltest.unsetnotFound", "xmlexample.log"));

        subsystem = new SimpleSubsystem(new String[] {
            "-SUBname", "x.Xml", "-SUBcomponent", "xmlexample=XmlComponent.xml" }, "Xml");
        runner = new Thread(subsystem::Run);
        runner.start();
        for (int i = 0; i < 100 && subsystem.state() != SubsystemStateType.Running; i++)
            Thread.sleep(100);
        assertEquals(SubsystemStateType.Running, subsystem.state());
        // The cast relies on xmlexample being the first entry in components.
        comp = (XmlComponent) subsystem.appHandler.components.get(0).instance;
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Skips shutdown when the stale-connection test has already stopped the subsystem; the
        // join then returns at once.
        if (subsystem.isRunning())
            subsystem.shutdown(false);
        runner.join(10000);
    }

    @Test
    void componentGetsItsPropertiesCatalogAndPools() throws Exception
    {
        assertEquals("false", System.getProperty("xmlexample.staleConnection"));
        assertEquals("Component a reaches databases b", comp.getMessage("DB_READY", Arrays.asList("a", "b")));
        CountDownLatch ran = new CountDownLatch(1);
        // The second argument names the component's thread pool, and the latch shows the job ran
        // there within five seconds.
        comp.enqueue(new BaseJob() { public void execute() { ran.countDown(); } }, "work");
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        DbConnection conn = comp.getConnectionFromPool("example");
        assertTrue(conn.getName().startsWith("example"));
        comp.getDbPool("example").returnConnection(conn);
        // onDbStart (public since the handler calls it by reflection) reached both pools
        String db = System.getProperty("db.instance");
        // Two pools each report db.instance, and the component joins them with a comma.
        assertEquals(db + "," + db, comp.databases);
    }

    @Test
    void unknownPoolsFallBackOrFail() throws Exception
    {
        // An unknown database pool name falls back to the default pool, but an unknown thread pool
        // name throws NoThreadPoolException.
        DbConnection conn = comp.getConnectionFromPool("no.such.pool");
        assertTrue(conn.getName().startsWith("default"));
        DbConnectionPool.returnConnectionToPool(conn);
        assertThrows(NoThreadPoolException.class, () -> comp.enqueue(new BaseJob() { public void execute() {} }, "no.such.pool"));
    }

    @Test
    void componentLogsToItsOwnFile() throws Exception
    {
        // ${name} is the component's name; an unset property reads as <name>notFound
        String file = new String(Files.readAllBytes(Paths.get(logDir, "xmlexample-xmltest.unsetnotFound", "xmlexample.log")));
        assertTrue(file.contains("Component xmlexample reaches databases"), file);
        // The component's lines go to its own file, so the root appender's writer must not contain
        // them.
        assertTrue(!log.toString().contains("Component xmlexample reaches databases"));
    }

    @Test
    void poolCommandsResizeAndDumpDefaultPool()
    {
        JVMEvent set = new JVMEvent();
        set.setAction(JVMActionType.SETPROPERTIES);
        BaseNameValue maxSize = new BaseNameValue();
        maxSize.setName("db.maxSize");
        maxSize.setValue("7");
        set.addNameValuePair(maxSize);
        JVMEvent dump = new JVMEvent();
        dump.setAction(JVMActionType.DUMPDBCONNECTIONS);
        // The events are processed in array order, so db.maxSize is already 7 when the dump prints
        // the default pool's settings.
        for (JVMEvent event : new JVMEvent[] { set, dump }) {
            ApplicationEvent ae = new ApplicationEvent();
            ae.setEvent(event);
            subsystem.processXMLEvent(ae);
        }
        assertTrue(log.toString().matches("(?s).*DbConnectionPool default: \\d+ open, max 7,.*"), log.toString());
    }

    @Test
    void defaultPoolSizesWithoutSettings() throws Exception
    {
        // With db.minSize and db.maxSize unset, running onDbStart again must size the default pool
        // with a maximum of 100.
        System.clearProperty("db.minSize");
        System.clearProperty("db.maxSize");
        assertTrue(subsystem.appHandler.onDbStart());
        DbConnectionPool.dumpMonitorConnectionLookup();
        assertTrue(log.toString().matches("(?s).*DbConnectionPool default: \\d+ open, max 100,.*"), log.toString());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void staleConnectionShutsDownAbnormally() throws Exception
    {
        // With this flag set, using a connection after it has been returned makes the subsystem
        // shut down abnormally by itself, so the test only waits for the runner.
        System.setProperty("com.pelsalio.oms.infra.SimpleSubsystem.shutdownOnStaleDbConnection", "true");
        DbConnection conn = comp.getConnectionFromPool("example");
        DbConnectionPool.returnConnectionToPool(conn);
        conn.getConnection();
        runner.join(10000);
        assertEquals(SubsystemStateType.StoppedAbnormal, subsystem.state());
        // the component's shutdown stopped its thread pool
        assertThrows(ThreadPoolClosed.class, () -> comp.enqueue(new BaseJob() { public void execute() {} }, "work"));
        // logged when it happens, and again by appDidEnd
        assertEquals(3, log.toString().split("A Stale DbConnection being used").length, log.toString());
    }
}
