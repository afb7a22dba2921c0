/*
 * A Thread subclass whose run does nothing, so a started instance ends at once.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

class shutdownThread extends Thread 
{
    public shutdownThread()
    {

    }

    public void run()
    {
    }
}
