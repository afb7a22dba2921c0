package com.pelsalio.oms.infra.SubsysCtrl;

/**
 *This is responsible by NoThreadPoolException exception.
 */

public class NoThreadPoolException
  extends Exception
{
  /**
   * Checked exception that carries only a message, with no cause.
   */
  public NoThreadPoolException(String msg)
  {
    super(msg);
  }
}
