/*
 * Wraps the latest queue snapshot taken from a monitor event and reads every figure straight from
 * it, so nothing is cached here. update swaps in a newer snapshot whole, and later reads reflect
 * it. dumpToBuffer appends a multi-line report of name, sizes, file count and the last push and
 * pop times to a caller's buffer; toString builds the same report in a fresh one.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is to hold information for each queue. The "value object" created from an update message.
 */
class FQInfo implements Fillable {

	XMLFileQueueInfo _qinfo;
	SimpleDateFormat _df = new SimpleDateFormat("yyyyMMdd HH:mm:ss:SS");

	public FQInfo(XMLFileQueueEvent event) {
		_qinfo = event.getQinfo();
	}

	public void update(XMLFileQueueEvent event) {
		// Nothing from the previous snapshot is kept.
		_qinfo = event.getQinfo();
	}

	public String fqName() {
		return _qinfo.getName();
	}

	public int size() {
		return _qinfo.getTotalQSize();
	}

	public int pushQueueSize() {
		return _qinfo.getPushQSize();
	}

	public int fileQueueSize() {
		return _qinfo.getFileQSize();
	}

	public int numFiles() {
		return _qinfo.getNumQFiles();
	}
	
	public int retryQueueSize() {
		return _qinfo.getRetryQSize();
	}

	public long getLastPopTime() {
		return _qinfo.getLastPopTime();
	}

	public long getLastPushTime() {
		return _qinfo.getLastPushTime();
	}

	public int maxSize() {
		return _qinfo.getMaxQSize();
	}

	@Override
	public String toString() {

		// 512 is only the starting capacity; the buffer grows if the report is longer.
		StringBuffer sb = new StringBuffer(512);

		dumpToBuffer(sb);
		return sb.toString();
	}

	@Override
	public void dumpToBuffer(StringBuffer sb) {

		// sb validity is not checked.

		sb.append("\n");
		sb.append("\t  FileQueue Name: ").append(fqName()).append("\n");
		sb.append("\tTotal Queue Qize: ").append(size()).append("\n");
		sb.append("\t Push Queue Qize: ").append(pushQueueSize()).append("\n");
		sb.append("\t File Queue Qize: ").append(fileQueueSize()).append("\n");
		sb.append("\t Number or Files: ").append(numFiles()).append("\n");
		sb.append("\t  Max Queue Size: ").append(maxSize()).append("\n");
		// Push and pop times are taken as epoch milliseconds, so a time of 0 prints as the epoch
		// start in the local time zone.
		sb.append("\t  Last Push Time: ").append(_df.format(new Date(getLastPushTime()))).append("\n");
		sb.append("\t   Last Pop Time: ").append(_df.format(new Date(getLastPopTime()))).append("\n");
	}
}
