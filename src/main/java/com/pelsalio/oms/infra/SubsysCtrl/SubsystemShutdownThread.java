/*
 * A background thread that polls a SimpleSubsystem once a second. When isRunning() returns false,
 * it clears the BinarySemaphore supplied by its creator, waking whatever thread is waiting on it,
 * and then ends.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.util.BinarySemaphore;

import org.apache.log4j.Logger;

public class SubsystemShutdownThread extends Thread
{
    private SimpleSubsystem         mSubSystem;
    private static final int        SHUTDOWN_THR_SLEEP_INTERVAL = 1000; //1 seconds
    private BinarySemaphore         mBS;
    static Logger mLogger = Logger.getLogger(SubsystemShutdownThread.class.getName());

    public SubsystemShutdownThread(SimpleSubsystem subsystem,
                                   BinarySemaphore bs)
    {
        mSubSystem = subsystem;
        setName(SubsystemShutdownThread.class.getName());
        mBS  = bs;
    }
    
    public void run()
    {   
        boolean stopFlag = false;
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("SubsystemShutdownThread run Begin");
        }
        while( !stopFlag )
        {
            if(mSubSystem.isRunning() == false)
            {
                if(mLogger.isInfoEnabled())
                {
                    mLogger.info("Subsystem is stopped its state::" + mSubSystem.state());
                    mLogger.info("waking main thread to bring down the process");
                }
                // Clears the semaphore exactly once; stopFlag then ends the loop.
                mBS.clear();
                stopFlag = true;
            }
            try
            {
                // Skips the sleep on the final pass so the thread exits right after signalling.
                if(stopFlag == false)
                {
                    sleep(SHUTDOWN_THR_SLEEP_INTERVAL);
                }
            }
            catch(InterruptedException ex)
            {
                // An interrupt is only logged, and polling continues, so interrupting does not
                // stop this thread.
                mLogger.error("monitor thread sleep interrupted");
            }
        }
        if(mLogger.isDebugEnabled())
        {
            mLogger.debug("SubsystemShutdownThread run End");
        }
    }
}
