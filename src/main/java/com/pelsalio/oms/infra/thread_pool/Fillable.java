/*
 * Lets an object append a text dump of its state to a caller's StringBuffer.
 */
package com.pelsalio.oms.infra.thread_pool;

interface Fillable {
	public void dumpToBuffer(StringBuffer buf);
}
