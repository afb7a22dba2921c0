package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkQueueEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the latest work queue event for one queue; every accessor reads from it, so values change
 * only when update() replaces it.
 */
class WQInfo implements Fillable {
	
	XMLWorkQueueEvent _lastEvent ;
	SimpleDateFormat _df ;

	public WQInfo(XMLWorkQueueEvent event) {
		// Each instance has its own formatter. "SS" is milliseconds with at least two digits, so 5
		// ms prints as "05" and 123 ms as "123".
		_df = new SimpleDateFormat("yyyyMMdd HH:mm:ss:SS") ;
		_lastEvent = event ;
	}
	
	public void update(XMLWorkQueueEvent event) {
		_lastEvent = event ;
	}
	
	public String name() {
		return _lastEvent.getName() ;
	}
	
	public int size() {
		return _lastEvent.getQSize() ;
	}
	
	public int maxSize() {
		return _lastEvent.getMaxQSize() ;
	}
	
	/**
	 * Gets the lastPushTime attribute of the WQInfo object
	 *
	 * @return The lastPushTime value
	 */
	public long getLastPushTime() {
		return _lastEvent.getLastPushTime() ;
	}
	
	/**
	 * Gets the totalThreads attribute of the WQInfo object
	 *
	 * @return The totalThreads value
	 */
	public int getTotalThreads() {
		return _lastEvent.getTotalThreads() ;
	}
	
	/**
	 * Gets the workingThreads attribute of the WQInfo object
	 *
	 * @return The workingThreads value
	 */
	public int getWorkingThreads() {
		return _lastEvent.getWorkingThreads() ;
	}
	
	/**
	 * Gets the lowWaterMark attribute of the WQInfo object
	 *
	 * @return The lowWaterMark value
	 */
	public int getLowWaterMark() {
		return _lastEvent.getLowWaterMark() ;
	}
	
	/**
	 * Gets the highWaterMark attribute of the WQInfo object
	 *
	 * @return The highWaterMark value
	 */
	public int getHighWaterMark() {
		return _lastEvent.getHighWaterMark() ;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(512) ;
		this.dumpToBuffer(sb) ;
		return sb.toString() ;
	}
	
	/**
	 * Appends a leading newline, then one tab-indented line per field, all taken from the same
	 * last event.
	 */
	public void dumpToBuffer(StringBuffer sb) {
        sb.append("\n") ;
        sb.append("\t Work Queue Name: ").append(this.name()).append("\n") ;		
        sb.append("\t      Queue Qize: ").append(this.size()).append("\n") ;		
        sb.append("\t  Max Queue Size: ").append(this.maxSize()).append("\n") ;
        // The last push time is treated as epoch milliseconds.
        sb.append("\t  Last Push Time: ").append(_df.format(new Date(this.getLastPushTime()))).append("\n") ;
        sb.append("\t   Total Threads: ").append(this.getTotalThreads()).append("\n") ;
        sb.append("\t Working Threads: ").append(this.getWorkingThreads()).append("\n") ;
        sb.append("\t       Low Water: ").append(this.getLowWaterMark()).append("\n") ;
        sb.append("\t      High Water: ").append(this.getHighWaterMark()).append("\n") ;
	}
}
