package com.pelsalio.oms.infra.thread_pool;

/**
 * Read-only counters of one file queue. Both times are epoch milliseconds, since TPInfo turns them
 * into java.util.Date for display.
 */
interface OMSFileQueueInfo {
	/**
	 *
	 * @return String	"File Queue Name"
	 */
	public String fqName();
	/**
	 *
	 * @return int	" Current Queue Qize"
	 */
	public int size() ;
	/**
	 *
	 * @return int	" Push Queue Qize"
	 */
	public int pushQueueSize() ;

	/**
	 *
	 * @return int	" Number of Files"
	 */
	public int numFiles() ;

	/**
	 *
	 * @return int	" Retry Queue Qize"
	 */
	public int retryQueueSize();

	/**
	 *
	 * @return int	" File Queue Qize"
	 */
	public int fileQueueSize();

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
	/**
	 *
	 * @return int        " Max Qeueu Size"
	 */
	public int maxSize();
}
