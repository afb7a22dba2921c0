package com.pelsalio.oms.util;

/**
 * Told when the JVM is asked to shut down (see ThreadUtility.addShutdownRequestListener).
 */
public interface ShutdownRequestListener
{
    public boolean isRunning();

    public void shutdown(boolean abnormal);
}
