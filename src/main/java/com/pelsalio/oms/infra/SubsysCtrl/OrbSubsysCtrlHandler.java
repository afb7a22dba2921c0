/*
 * Runs each component's init in parallel on a thread pool and reports success only when every job
 * finished with a true result and no exception. go and onDbStart log, then defer to
 * GenericSubsysCtrlHandler.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.thread_pool.ThreadPool;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolCreateFailure;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class OrbSubsysCtrlHandler
    extends GenericSubsysCtrlHandler {

  private static Logger mLogger = Logger
      .getLogger(OrbSubsysCtrlHandler.class.getName());

  public OrbSubsysCtrlHandler(Map<String, String> componentMap)
      throws SubSysCtrlException {
    super(componentMap);
  }

  public boolean init(String serverName) {
    boolean retVal = true;
    if (mLogger.isInfoEnabled()) {
      mLogger.info("init() - enter");
    }
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("init(" + serverName + ") - entry");
    }

    ComponentInfo c;
    // These describe the call init(String) with the server name, shared by every component's job.
    Class[] paramTypes = {
      String.class
    };
    Object[] args = {
      serverName
    };

		ThreadPool myThreadPool = null;
		try {
			String appName = Application.current().appName();
			appName += "_cctrl";
			// The pool is named after the application with "_cctrl" appended; if it cannot be
			// created, init returns false before any job is queued.
			myThreadPool = new ThreadPool(appName);
		} catch (ThreadPoolCreateFailure ex) {
			mLogger.error(ex, ex);
			return false;
		}

		LinkedList jobs = new LinkedList();

		for (int i = 0; i < components.size(); i++) {
			GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(components
					.get(i), paramTypes, args, "init", Boolean.TRUE);
			jobs.add(job);
			try {
				myThreadPool.enqueue(job);
			} catch (Exception ex) {
				mLogger.error(ex, ex);
				// A job that could not be queued is marked false with its exception, so the result
				// loop reports it like a failed init.
				job.setResult(Boolean.FALSE);
				job.setException(ex);
			}
		}

		// Job results are read only after join returns, and the pool is stopped only after all of
		// them have been read.
		myThreadPool.join();

		Iterator iter = jobs.iterator();
		while (iter.hasNext()) {
			GenericCtrlHandlerJob job = (GenericCtrlHandlerJob) iter.next();
			Boolean result = job.getResult();
			Exception ex = job.getException();
			// A false result and an exception are logged separately, and either one makes init
			// return false.
			if (result.equals(Boolean.FALSE)) {
				c = job.getComponent();
				mLogger.error("Failed init() for " + c.cls.getName());
				retVal = false;
			}
			if (ex != null) {
				c = job.getComponent();
				mLogger.error("init() caugth exception for: "
						+ c.cls.getName(), ex);
				retVal = false;
			}

			if (retVal) {
				c = job.getComponent();
				mLogger.info("init() successful for "
						+ c.cls.getName());
			}

		}
		
		myThreadPool.stopThreadPool();

		if (mLogger.isInfoEnabled()) {
			mLogger.info("init() - exit");
		}
		
		return retVal;
	}
  
  public boolean go() {
    if (mLogger.isInfoEnabled()) {
      mLogger.info("go() - Enter");
    }
    return super.go();
  }
  
  protected boolean onDbStart() {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("onDbStart() - Enter");
    }
    return super.onDbStart();
  }
}
