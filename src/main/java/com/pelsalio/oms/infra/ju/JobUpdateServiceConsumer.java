/*
 * Adds or removes a JobUpdateCB keyed by server id and transaction id.
 */
package com.pelsalio.oms.infra.ju;

public interface JobUpdateServiceConsumer
{
    	public void register( String serverId, String transId, JobUpdateCB juCB )
		throws RegisterFailure;

    	public void deregister( String serverId, String transId );
}
