/*
 * Holds a job's bookkeeping: a name, a state code, start and end times, the name of the thread
 * that ran it, and any exception. This class never moves its own state or stamps its own times, so
 * whatever runs the job must call the setters. isDone reads the state alone, so a job counts as
 * done only once one of the two finished states has been set.
 */
package com.pelsalio.oms.infra.thread_pool;

import java.util.Date;

public abstract class BaseJob extends BaseFQItem implements Job {

  /** Member Variable Declarations */

  private int			mState;

  private java.util.Date	mStartTime;

  private java.util.Date	mEndTime;

  private String		mThreadName;

  private Exception		mExc;

  private String		mName;

  /** Constructors */

  public BaseJob(String name) {
    // The name is not passed up to BaseFQItem, so the queue key stays the runtime class name
    // whatever the job is called.
    init(name, NotYetStart);
  }

  public BaseJob() {
    // Starts with an empty name, not null.
    init("", NotYetStart);
  }

  private void init(String name, int state) {
    mState = state;
    mName = name;
  }

  public void setName(String name) {
    mName = name;
  }

  @Override
  public String getName() {
    return mName;
  }

  /** Implementation of Job Methods */

  @Override
  public boolean isDone() {
    boolean res = false;
    // states 3 and 4 are the finished states
    if ((mState == FinishedSuccessfully) || (mState == FinishedUnSuccessfully)) {
      res = true;
    }
    return res;
  }

  @Override
  public int getState() {
    return mState;
  }

  @Override
  public java.util.Date getStartTime() {
    // Null until setStartTime is called; end time, thread name and exception are likewise null
    // until set.
    return mStartTime;
  }

  @Override
  public java.util.Date getEndTime() {
    return mEndTime;
  }

  @Override
  public Exception getException() {
    return mExc;
  }

  @Override
  public String getThreadName() {
    return mThreadName;
  }

  @Override
  public void setState(int state) {
    mState = state;
  }

  @Override
  public void setThreadName(String threadName) {
    mThreadName = threadName;
  }

  @Override
  public void setStartTime(java.util.Date startTime) {
    mStartTime = startTime;
  }

  @Override
  public void setEndTime(java.util.Date endTime) {
    mEndTime = endTime;
  }

  @Override
  public void setException(Exception e) {
    mExc = e;
  }

}
