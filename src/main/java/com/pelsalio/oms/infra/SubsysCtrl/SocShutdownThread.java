/*
 * Thread subclass holding a class logger; its run method returns immediately.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import org.apache.log4j.Logger;

class SocShutdownThread
    extends java.lang.Thread {


  static Logger mLogger = Logger.getLogger(SocShutdownThread.class.getName());

  public SocShutdownThread() {
  }

  public void run() {
  }

}
