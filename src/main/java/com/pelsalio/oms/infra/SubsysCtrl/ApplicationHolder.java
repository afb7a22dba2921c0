/*
 * Turns a command-line style argument array into an ApplicationEvent and hands it to the
 * registered SimpleSubsystem. register stores the subsystem in a static field and exposes the
 * singleton as a platform MBean through the IAgent interface. process depends on that stored
 * subsystem, so it must run after register. process parses the arguments against the static
 * optionMap and builds at most one of a ComponentEvent, JVMEvent or JVMCommandRequest, checked in
 * that order. It copies any -Nvp pairs onto that event, then sends command requests to
 * processXMLCommand and everything else to processXMLEvent.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ApplicationEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.BaseNameValue;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ComponentEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.ComponentActionType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.ComponentNameType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMActionType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * This holder for application
 */

public class ApplicationHolder implements IAgent {


    static Logger myLogger =
            Logger.getLogger(ApplicationHolder.class);

    /**
     * Option names, without the leading dash, each mapped to a sample value whose type tells
     * parseOptions how to read the option. A String takes the next argument as text, Boolean.TRUE
     * marks a flag that takes no value, and a Map takes a name=value argument. Only the value
     * types matter, since the String defaults are never copied into the result.
     */
    private static HashMap optionMap =
            new HashMap();

    private static final String cmdRspEvent = "CmdRsp";
    private static final String componentEvent = "CompEvent";
    private static final String componentName = "CompName";
    private static final String componentAction = "CompAction";
    private static final String jvmEvent = "JVMEvent";
    private static final String jvmAction = "JVMAction";
    private static final String nvp = "Nvp";
    /**
     * ObjectName under which the singleton is registered; a second registration under the same
     * name in one JVM fails with InstanceAlreadyExistsException.
     */
    private static final String JMX_NAME = "com.nokia.appevent:type=Runtime";
    private MBeanServer server;
    private javax.management.ObjectName name;

    static {

        optionMap.put(cmdRspEvent, "");
        optionMap.put(componentEvent, "");
        optionMap.put(componentName, "");
        optionMap.put(componentAction, "");
        optionMap.put(jvmEvent, Boolean.TRUE);
        optionMap.put(jvmAction, "");
        optionMap.put(nvp, new HashMap());


    }


    /**
     * Created eagerly during class initialization, after the static block above has filled
     * optionMap.
     */
    private static final ApplicationHolder agent =
            new ApplicationHolder();

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return agent;
    }

    /**
     * Returns null until register has been called.
     */
    public static SimpleSubsystem getTheApplication() {
        return theApplication;
    }

    /**
     * The subsystem is stored before the MBean registration, so it stays set even if registration
     * throws; a second call to register fails at registration because the name is already taken.
     */
    public void register(SimpleSubsystem theApplication) throws Exception{
        this.theApplication = theApplication;
        registerJMXService();
    }

    private void registerJMXService() throws Exception
    {
        myLogger.debug("ApplicationHolder.registerJMXService() -> ");
        //Register it to the MBean Server
        server = java.lang.management.ManagementFactory.getPlatformMBeanServer();
        name = new ObjectName(JMX_NAME);
        // StandardMBean exposes only the IAgent methods of this object to JMX clients, not every
        // public method of the class.
        server.registerMBean(new javax.management.StandardMBean(this, IAgent.class), name);
        myLogger.debug("ApplicationHolder.registerJMXService() :: successfully registered!");
    }

    public void process(String[] args) {
        // Only the command branch sets this, and it alone picks processXMLCommand over
        // processXMLEvent at the end.
        Boolean isCmd = Boolean.FALSE;
        Map argsMap = parseOptions(optionMap, args);
        if (myLogger.isDebugEnabled()){
            myLogger.debug("In ApplicationHolder process ");
            for (Iterator iterator = argsMap.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                myLogger.debug("key: " + key);

            }
        }
        ApplicationEvent ae = new ApplicationEvent();

        // The branches are exclusive and ordered: when both -CompEvent and -JVMEvent are given,
        // only the component event is built.
        if (argsMap.containsKey(componentEvent)) {
            try {
                // The -CompEvent value is a class name loaded by reflection; it needs a no-arg
                // constructor and must be a ComponentEvent, or the error is logged by the catch
                // below.
                String className = (String) argsMap.get(componentEvent);
                Class eventClass = Class.forName(className);
                ComponentEvent event =
                        (ComponentEvent) eventClass.getDeclaredConstructor().newInstance();
                // -CompName and -CompAction must each name a constant of their enum; otherwise
                // valueOf throws and no event is set on ae.
                event.setComponentName(ComponentNameType.valueOf((String)
                        argsMap.get(componentName)));
                event.setComponentAction(ComponentActionType.valueOf((String)
                        argsMap.get(componentAction)));


                // Pairs are added in the order they were typed, because parseOptions collects them
                // in a LinkedHashMap.
                if (argsMap.containsKey(nvp)) {
                    Map nvpMap = (Map) argsMap.get(nvp);
                    if (nvpMap != null) {
                        for (Iterator iter = nvpMap.keySet().iterator();
                                iter.hasNext();) {
                            String key = (String) iter.next();
                            String value = (String) nvpMap.get(key);
                            BaseNameValue nvp = new BaseNameValue();
                            nvp.setName(key);
                            nvp.setValue(value);
                            event.addNameValuePair(nvp);
                        }
                    }
                }

                ae.setEvent(event);
            }
            catch (Exception e) {
                // Catches any Exception, so a bad class name, a failed cast or an unknown enum
                // name all end here; the other two branches catch only IllegalArgumentException.
                myLogger.error(e, e);
            }
        }
        else if (argsMap.containsKey(jvmEvent)) {
            try {
                // -JVMEvent is a flag and the action comes from -JVMAction: "-JVMEvent -JVMAction
                // X" sets the action to JVMActionType.valueOf("X").
                JVMEvent event = new JVMEvent();
                event.setAction(JVMActionType.valueOf((String)
                        argsMap.get(jvmAction)));
                if (argsMap.containsKey(nvp)) {
                    Map nvpMap = (Map) argsMap.get(nvp);
                    if (nvpMap != null) {
                        for (Iterator iter = nvpMap.keySet().iterator();
                                iter.hasNext();) {
                            String key = (String) iter.next();
                            String value = (String) nvpMap.get(key);
                            BaseNameValue nvp = new BaseNameValue();
                            nvp.setName(key);
                            nvp.setValue(value);
                            event.addNameValuePair(nvp);
                        }
                    }
                }
                ae.setEvent(event);
            }
            catch (IllegalArgumentException iae) {
                myLogger.error(iae, iae);
            }
        }
        else if (argsMap.containsKey(cmdRspEvent)) {
            try {
                isCmd = Boolean.TRUE;
                JVMCommandRequest event = new JVMCommandRequest();
                // The command type is the value of -CmdRsp itself, e.g. "-CmdRsp X" gives
                // JVMCommandType.valueOf("X").
                event.setCommand(JVMCommandType.valueOf((String)
                        argsMap.get(cmdRspEvent)));
                // The request id is the current time in milliseconds as a decimal string, so two
                // requests made in the same millisecond get the same id.
                event.setRequestId(Long.toString(System.currentTimeMillis()));
                if (argsMap.containsKey(nvp)) {
                    Map nvpMap = (Map) argsMap.get(nvp);
                    if (nvpMap != null) {
                        for (Iterator iter = nvpMap.keySet().iterator();
                                iter.hasNext();) {
                            String key = (String) iter.next();
                            String value = (String) nvpMap.get(key);
                            BaseNameValue nvp = new BaseNameValue();
                            nvp.setName(key);
                            nvp.setValue(value);
                            event.addNameValuePair(nvp);
                        }
                    }
                }
                ae.setEvent(event);
            }
            catch (IllegalArgumentException iae) {
                myLogger.error(iae, iae);
            }
        }
        else {
            myLogger.error("Option -CompEvent or -JVMEvent is required");
        }
        if (myLogger.isDebugEnabled()){
            myLogger.debug("invoke ProcessXMLEvent");
        }
        if (isCmd){
            getTheApplication().processXMLCommand(ae);
        }else {
            getTheApplication().processXMLEvent(ae);
        }
    }

    /**
     * Scans argv from the start and stops at the first entry not beginning with "-". For example,
     * {"-JVMEvent", "-JVMAction", "X", "-Nvp", "k=v"} yields JVMEvent=TRUE, JVMAction="X" and
     * Nvp={k=v}.
     */
    private static Map parseOptions(Map options, String[] argv) {
        HashMap argMap = new HashMap();
        for (int i = 0;
                i < argv.length  && argv[i].startsWith("-"); i++) {
            // Only the dash is removed, so names must match the optionMap keys exactly, including
            // case.
            String arg = argv[i].substring(1);
            if (options.containsKey(arg)) {
                Object o = options.get(arg);
                // every option but a Boolean one needs a value after it; the last one without is
                // dropped
                if (!(o instanceof Boolean) && i + 1 >= argv.length) {
                    myLogger.error("Option -" + arg + " has no value");
                    break;
                }
                if (o instanceof Boolean) {
                    argMap.put(arg, Boolean.TRUE);
                } else if (o instanceof String) {
                    i++;
                    argMap.put(arg, argv[i]);
                } else if (o instanceof Short) {
                    i++;
                    // decode accepts decimal, "0x" or "#" hex and leading-zero octal; a malformed
                    // number throws NumberFormatException out of parseOptions.
                    argMap.put(arg, Short.decode(argv[i]));
                } else if (o instanceof Integer) {
                    i++;
                    argMap.put(arg, Integer.decode(argv[i]));
                } else if (o instanceof Long) {
                    i++;
                    argMap.put(arg, Long.decode(argv[i]));
                } else if (o instanceof Float) {
                    i++;
                    argMap.put(arg, Float.valueOf(argv[i]));
                } else if (o instanceof Double) {
                    i++;
                    argMap.put(arg, Double.valueOf(argv[i]));
                } else if (o instanceof List) {
                    List l = (List) o;
                    if (!argMap.containsKey(arg)) {
                        argMap.put(arg, l);
                    }

                    i++;
                    l.add(argv[i]);
                } else if (o instanceof Map) {
                    // Each call fills its own map, in the order typed, so pairs of an earlier
                    // call are not sent again.
                    if (!argMap.containsKey(arg)) {
                        argMap.put(arg, new LinkedHashMap());
                    }
                    Map m = (Map) argMap.get(arg);
                    i++;
                    String nextArg = argv[i];
                    // An argument without "=" is consumed but adds nothing. StringTokenizer skips
                    // empty tokens and only the first two are kept, so "a=b=c" and "a==b" both
                    // store a->b. "=v" yields a single token, and the second nextToken then throws
                    // NoSuchElementException, which is not caught here.
                    if (nextArg.indexOf("=") != -1 ) {
                        StringTokenizer st = new StringTokenizer(nextArg, "=");
                        m.put(st.nextToken(), st.nextToken());
                    }
                }

            }
            else {
                // An unknown option is logged and skipped without consuming a value; that value
                // then ends the scan unless it begins with "-".
                myLogger.error("InvalidArgumentException");
            }
        }

        return argMap;
    }

    /**
     * Static, yet written through the instance method register; every caller of getTheApplication
     * shares it.
     */
    private static SimpleSubsystem theApplication;




}
