package com.pelsalio.oms.infra.thread_pool;

interface OMSWorkQueueInfo {
	/**
	 * Action codes. FileQueueEvent uses the same numbers in its own non-final fields, so the two
	 * must stay in step.
	 */
	public final static int ActionCreated	= 1;
	public final static int ActionQueueChange	= 2;
	public final static int ActionQueueFull	= 3;

	/**
	 *
	 * @return String	"Work Queue Name"
	 */
	public String name();

	/**
	 *
	 * @return int	" Current Queue Qize"
	 */
	public int size() ;

	/**
	 *
	 * @return int        " Max Qeueu Size"
	 */
	public int maxSize();

	/**
	 *
	 * @return long        " Last Pop Time"
	 */
	public long getLastPopTime();

	/**
	 *
	 * @return long        " Last Push Time"
	 */
	public long getLastPushTime();
}
