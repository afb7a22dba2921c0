package com.pelsalio.oms.example.corba;

/**
 * Example event that CorbaDemoComponent pushes.
 */
public class DemoEvent
{
    public String what;

    public DemoEvent(String what) { this.what = what; }

    public String toString() { return "DemoEvent " + what; }
}
