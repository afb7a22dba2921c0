/*
 * Message-only checked exception; the response handler answers it with status false.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class SocRangeException
    extends Exception {
  public SocRangeException(String msg) {
    super(msg);
  }

}
