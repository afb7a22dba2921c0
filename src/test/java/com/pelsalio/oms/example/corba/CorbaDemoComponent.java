package com.pelsalio.oms.example.corba;

import com.pelsalio.oms.infra.SubsysCtrl.BaseCorbaComponentControl;

import org.apache.log4j.Logger;

/**
 * Example component for a CorbaSimpleSubsystem, built from a component XML: at go it pushes a
 * DemoEvent through the event supplier its XML maps that class to.
 */
public class CorbaDemoComponent extends BaseCorbaComponentControl
{
    static Logger mLogger = Logger.getLogger(CorbaDemoComponent.class);
    public static volatile CorbaDemoComponent started;

    public CorbaDemoComponent() { super("corbademo"); }

    public Boolean go()
    {
        Boolean retVal = super.go();
        started = this;
        mLogger.info("CorbaDemoComponent pushed DemoEvent: " + pushEvent(new DemoEvent("started")));
        return retVal;
    }
}
