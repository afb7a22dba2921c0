/*
 * Stands in for a real component: each lifecycle method logs its name, appends "SimpleName.method"
 * to the shared static calls list, then reports success, so the licence check, init, go and
 * onDbStart all return TRUE.
 */
package com.pelsalio.oms.example.demo;

import com.pelsalio.oms.infra.SubsysCtrl.ComponentControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Example component for a SimpleSubsystem: logs and records each lifecycle call it gets.
 */
public class DemoComponent implements ComponentControl
{
    static Logger mLogger = Logger.getLogger(DemoComponent.class);
    /**
     * Shared by every instance and subclass, so entries from different components interleave in
     * call order; getClass() gives subclasses such as ListenerComponent their own prefix, and
     * healthcheck is never recorded.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    protected void called(String what)
    {
        mLogger.info(getClass().getSimpleName() + " " + what);
        calls.add(getClass().getSimpleName() + "." + what);
    }

    public Boolean isLicenced() { called("isLicenced"); return Boolean.TRUE; }
    public Boolean init(String objName) { called("init"); return Boolean.TRUE; }
    public Boolean go() { called("go"); return Boolean.TRUE; }
    public Boolean onDbStart() { called("onDbStart"); return Boolean.TRUE; }
    public void shutdown(Boolean abnormal) { called("shutdown"); }
    public void restarted() { called("restarted"); }
    public Boolean healthcheck() { return Boolean.TRUE; }
}
