package com.pelsalio.oms.infra.SubsysCtrl;

/**
 *This is responsible by Agent interface
 */
public abstract interface IAgent
{
  /**
   * Receives raw string arguments; each implementation decides how to read them.
   */
  public abstract void process(String[] args);
}
