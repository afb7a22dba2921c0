/*
 * Checks that proxies made by OmsCORBAProxyFactory forward calls to a new Greeter and log each
 * call on two log4j loggers, named with the "interface." and "performance." prefixes before the
 * class name. Both loggers write into one StringWriter, so the final assertions search the whole
 * log text at once. The cases are the no-argument constructor, the String constructor, a null
 * argument, and a direct OmsLogPerfWrapper.logEnd call with a holder argument and no parameter
 * names.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class OmsCORBAProxyFactoryTest
{
    public static class Greeter
    {
        private final String greeting;

        public Greeter() { this("hello"); }
        public Greeter(String greeting) { this.greeting = greeting; }

        public String greet(String who, int times) { return (greeting + " " + who).repeat(times); }
    }

    public static class NameHolder { public String value = "ann"; }

    @Test
    void proxiedCallsAreLoggedWithArgumentsAndDuration() throws Exception
    {
        StringWriter log = new StringWriter();
        // Both loggers get DEBUG and the same writer, so the call, parameter and duration lines
        // all end up in one text.
        for (String prefix : new String[] { "interface.", "performance." }) {
            Logger logger = Logger.getLogger(prefix + Greeter.class.getName());
            logger.setLevel(Level.DEBUG);
            logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        }

        assertEquals("hello bob", OmsCORBAProxyFactory.createProxy(Greeter.class).greet("bob", 1));
        // The class and value arrays select Greeter(String), so greeting is "hi" and greet("amy",
        // 2) repeats "hi amy" twice.
        assertEquals("hi amyhi amy", OmsCORBAProxyFactory.createProxy(Greeter.class, new Class[] { String.class },
                                                                      new Object[] { "hi" }).greet("amy", 2));
        // a null argument, and a holder argument when the parameter names are unknown
        assertEquals("hello null", OmsCORBAProxyFactory.createProxy(Greeter.class).greet(null, 1));
        new OmsLogPerfWrapper<Greeter>(Greeter.class).logEnd(null, "fill", new Object[] { null, new NameHolder() }, new String[0]);
        String text = log.toString();
        assertTrue(text.contains("Method greet: called with parameters") && text.contains("who = bob")
                   && text.contains("times = 2") && text.contains("greet Duration was"), text);
        // The null argument is logged as "who = null", and with an empty name array the holder's
        // entry has nothing before " = ".
        assertTrue(text.contains("who = null") && text.contains("Method fill: returning with ...\n(\n = "), text);
    }
}
