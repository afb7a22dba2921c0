/*
 * A unit of work that can also be queued as an FQItem. execute() does the work, and the setters
 * record state, thread name, start and end times and any exception.
 */
package com.pelsalio.oms.infra.thread_pool;

import java.util.Date;

public interface Job extends FQItem {
	/**
	 * The state codes, 1 to 4, are passed to setState and returned by getState.
	 */
	public static final int NotYetStart = 1;
	public static final int Running = 2;
	public static final int FinishedSuccessfully = 3;
	public static final int FinishedUnSuccessfully = 4;

	public void execute() throws Exception;

	public boolean isDone();

	public void setState(int state);

	public void setThreadName(String name);

	public void setStartTime(Date time);

	public void setEndTime(Date time);

	public void setException(Exception excep);

	public String getName();

	public int getState();

	public String getThreadName();

	public Date getStartTime();

	public Date getEndTime();

	public Exception getException();
}
