package com.pelsalio.oms.example.listener;

import com.pelsalio.oms.example.demo.DemoComponent;
import com.pelsalio.oms.infra.SubsysCtrl.CGWEventListener;
import com.pelsalio.oms.infra.SubsysCtrl.PropertyEventListener;
import com.pelsalio.oms.infra.SubsysCtrl.SimpleSubsystem;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.CGWEvent;

/**
 * Example component that subscribes at init for CGW events and property changes, and logs and
 * records each one it gets.
 */
public class ListenerComponent extends DemoComponent implements CGWEventListener, PropertyEventListener
{
    public Boolean init(String objName)
    {
        SimpleSubsystem.getSimpleSubsystem().subscribe((CGWEventListener) this);
        SimpleSubsystem.getSimpleSubsystem().subscribe((PropertyEventListener) this);
        return super.init(objName);
    }

    public void handleEvent(CGWEvent evt) { called("handleEvent " + evt.getComponentName() + " " + evt.getComponentAction()); }
    public void propertyChanged(String name) { called("propertyChanged " + name + "=" + System.getProperty(name)); }
}
