/*
 * Calls init(serverName) on every component in the inherited components list through a thread pool
 * and reports whether all of them succeeded. It creates a pool named after the application with
 * "_cctrl" appended and queues one GenericCtrlHandlerJob per component. It then joins the pool,
 * checks each job's result and exception, and stops the pool.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.thread_pool.ThreadPool;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolCreateFailure;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class SubsysCtrlHandler extends GenericSubsysCtrlHandler
{

    private static Logger mLogger = Logger.getLogger(SubsysCtrlHandler.class.getName());


    public SubsysCtrlHandler(Map<String, String> componentMap) throws SubSysCtrlException
    {
        super(componentMap);
    }

    public boolean init(String serverName )
    {
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("init() - entry");
        }

        boolean retVal = true;

        // These describe a reflective call to a method named "init" that takes one String, invoked
        // with serverName.
        Class parms[] = new Class[1];
        parms[0] = String.class;
        Object args[] = new Object[1];
        args[0] = serverName;

        ThreadPool myThreadPool = null;
        try {
            String appName = Application.current().appName();
            appName += "_cctrl";
            myThreadPool = new ThreadPool(appName);
        }
        catch( ThreadPoolCreateFailure ex ) {
            mLogger.error(ex,ex);
            // Without a pool no component is initialised, and the method fails at once.
            return false;
        }
        

        LinkedList jobs = new LinkedList();
        for( int i=0; i<components.size(); i++ ) {
            GenericCtrlHandlerJob job = 
                new GenericCtrlHandlerJob(components.get(i), parms, args, "init", Boolean.TRUE);
            jobs.add( job );
            try {
                myThreadPool.enqueue( job );
            }
            catch( Exception ex ) {
                mLogger.error(ex,ex);
                // Marks a job that could not be queued as failed, so the result loop below reports
                // it like any other failure.
                job.setResult( Boolean.FALSE );
                job.setException( ex );
            }            
        }
        
        // Results are read only after join returns; reading them earlier could see jobs that have
        // not finished.
        myThreadPool.join(); 


        Iterator iter = jobs.iterator();
        while( iter.hasNext() ) {
            GenericCtrlHandlerJob job = (GenericCtrlHandlerJob)iter.next();
            Boolean result = job.getResult();
            Exception ex =  job.getException();
            // The result is checked before the exception, so a job that returned FALSE and also
            // holds an exception is logged once, as a failure.
            if( result.equals( Boolean.FALSE ) ) {
                ComponentInfo c = job.getComponent();
                mLogger.error("Failed init() for " + c.cls.getName());
                retVal = false;
            }
            else if( ex != null ) {
                ComponentInfo c = job.getComponent();
                mLogger.error("init() caugth exception for: " + c.cls.getName(), ex);
                retVal = false;
            }
        } 
       
        // The pool is stopped on this path only; the early return above never created one.
        myThreadPool.stopThreadPool();
     
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("init() - exit");
        }
        return(retVal);
    }

}
