/*
 * Sets a property as -D would, builds a TestApplication with no arguments, and checks its name,
 * that its properties file is layered under existing system properties, and that Run returns the
 * default exit code.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TestApplicationTest
{
    @Test
    void runsLifecycleWithItsPropertyLayers()
    {
        System.setProperty("test.layer.cmd", "cmd");
        TestApplication app = new TestApplication(new String[0]);

        assertEquals("TestApplication", app.appFullName());
        // TestApplication.properties (test resources) is loaded, but never over a -D value
        assertEquals("app", System.getProperty("test.layer.app"));
        assertEquals("cmd", System.getProperty("test.layer.cmd"));
        assertEquals(ExitCodeType.EXIT_DEFAULT, app.Run());
    }
}
