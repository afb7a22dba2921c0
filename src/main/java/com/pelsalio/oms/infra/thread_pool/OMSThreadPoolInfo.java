/*
 * A read-only view of a pool's name, closed flag and sizes; TPInfo has a method matching each one.
 */
package com.pelsalio.oms.infra.thread_pool;

interface OMSThreadPoolInfo {

	public String getPoolName();

	public boolean isClosed();

	public int getPoolSize();

	public int getInitPoolSize();

	public int getMaxPoolSize();

	public int getAvailableSize();


}
