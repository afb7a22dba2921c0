/*
 * Base TimerTask that runs safeRun and logs any Throwable, so a failure cannot escape run and end
 * the java.util.Timer thread that schedules it.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class PlatformTimerTask
    extends TimerTask {
  protected static final Logger mLogger = Logger.getLogger(PlatformTimerTask.class);

  public void run() {
    try {
      safeRun();
    } catch (Throwable throwableIn) {
      mLogger.error(throwableIn, throwableIn);
    }
  }

  public abstract void safeRun();

}
