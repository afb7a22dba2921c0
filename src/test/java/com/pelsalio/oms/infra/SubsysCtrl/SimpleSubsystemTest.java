/*
 * Starts a SimpleSubsystem whose component list is read from a file in a temporary directory, and
 * checks the life cycle its components go through. DemoComponent.calls is a static list that the
 * example components append to, so its order is the order of calls. The subsystem runs on its own
 * thread. The test polls state() until Running, then calls shutdown(false) and joins the thread.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsalio.oms.example.demo.DemoComponent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleSubsystemTest
{
    @TempDir
    Path dir;

    @Test
    void startsLicencedComponentsInOrderAndStopsOnShutdown() throws Exception
    {
        Files.write(dir.resolve("Demo.component"), Arrays.asList(
            "com.pelsalio.oms.example.demo.DemoComponent",
            "com.pelsalio.oms.example.unlicensed.UnlicensedComponent", ""));
        SimpleSubsystem subsystem = new SimpleSubsystem(new String[] {
            "-SUBname", "x.Demo", "-SUBconfig", dir.toString(), "-SUBcomponentfile", "Demo.component" }, "Demo");

        // Each class is keyed by its simple name in lower case without the Component suffix:
        // DemoComponent maps to demo, UnlicensedComponent to unlicensed.
        Map<String, String> map = subsystem.getMap("Demo", dir.toString(), "Demo.component");
        assertEquals("com.pelsalio.oms.example.demo.DemoComponent", map.get("demo"));
        assertEquals("com.pelsalio.oms.example.unlicensed.UnlicensedComponent", map.get("unlicensed"));

        Thread runner = new Thread(subsystem::Run);
        runner.start();
        // Polls up to 100 times at 100 ms, about ten seconds, before the assertion below reports
        // the state.
        for (int i = 0; i < 100 && subsystem.state() != SubsystemStateType.Running; i++)
            Thread.sleep(100);
        assertEquals(SubsystemStateType.Running, subsystem.state());
        assertEquals(Arrays.asList("DemoComponent.isLicenced", "DemoComponent.init", "DemoComponent.go",
                                   "DemoComponent.onDbStart"), callsOf("DemoComponent"));
        // The unlicensed component is asked isLicenced and nothing else, so a failed licence check
        // keeps it out of init, go, onDbStart and, below, shutdown.
        assertEquals(Arrays.asList("UnlicensedComponent.isLicenced"), callsOf("UnlicensedComponent"));

        subsystem.shutdown(false);
        runner.join(10000);
        assertEquals(SubsystemStateType.Stopped, subsystem.state());
        assertTrue(!runner.isAlive() && DemoComponent.calls.contains("DemoComponent.shutdown"));
        assertEquals(Arrays.asList("UnlicensedComponent.isLicenced"), callsOf("UnlicensedComponent"));
    }

    /**
     * Keeps only the entries prefixed with the component's class name and a dot, in their recorded
     * order.
     */
    private static List<String> callsOf(String component)
    {
        return DemoComponent.calls.stream().filter(c -> c.startsWith(component + ".")).collect(Collectors.toList());
    }
}
