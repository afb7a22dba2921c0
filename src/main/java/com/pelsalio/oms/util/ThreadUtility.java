package com.pelsalio.oms.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Passes a JVM shutdown request (a signal or System.exit) on to the registered listeners that
 * are still running, in the order they were added, as a normal shutdown.
 */
public class ThreadUtility
{
    static Logger mLogger = Logger.getLogger(ThreadUtility.class);
    private static final List<ShutdownRequestListener> _listeners = new ArrayList<ShutdownRequestListener>();
    private static Thread _hook = null;

    public static synchronized void addShutdownRequestListener(ShutdownRequestListener listener)
    {
        _listeners.add(listener);
        if (_hook == null) {
            _hook = new Thread("ShutdownRequestThread") {
                public void run() {
                    ShutdownRequestListener[] listeners;
                    synchronized (ThreadUtility.class) {
                        listeners = _listeners.toArray(new ShutdownRequestListener[0]);
                    }
                    for (int i = 0; i < listeners.length; i++) {
                        try {
                            if (listeners[i].isRunning())
                                listeners[i].shutdown(false);
                        } catch (Exception e) {
                            mLogger.error(e, e);
                        }
                    }
                }
            };
            Runtime.getRuntime().addShutdownHook(_hook);
        }
    }
}
