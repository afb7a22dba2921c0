package com.pelsalio.oms.infra.thread_pool;

import java.io.Serializable;

/**
 * FQItem is an item in the queue.
 * An FQItem has a string associated with it upon which the push and pop will be based. The push and pop in the File
 * Queue is based on the string within the queue.
 */
public interface FQItem extends Serializable 
{
	public String getKey();
}
