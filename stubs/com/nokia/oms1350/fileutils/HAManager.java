/*
 * Stand-in for the high-availability manager (not available here): this node is always the
 * active one, so waitToBecomeActive returns at once.
 */
package com.nokia.oms1350.fileutils;

public class HAManager
{
    private static final HAManager _instance = new HAManager();

    public static HAManager getInstance()
    {
        return _instance;
    }

    public void waitToBecomeActive()
    {
    }
}
