package com.pelsalio.oms.infra.ju;

import com.pelsalio.oms.idl.JobUpdate.JUData;

/**
 * Receiver for job-update records delivered by the consumer.
 */
public interface JobUpdateCB
{
    	public void callback( JUData juData );
}
