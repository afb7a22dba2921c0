/*
 * Contract for sending a job-update event built from user, server and transaction ids, progress,
 * tag, context, client parameters and status.
 */
package com.pelsalio.oms.infra.ju;

import com.pelsalio.oms.idl.JobUpdate.ClientParam_T;
import com.pelsalio.oms.idl.JobUpdate.ResponseStatus_T;

public interface JobUpdateServicePublisher
{
	public void send( String userId, String serverId, String transId,
		double percentComplete, String msgTag, String eventContext,
		ClientParam_T clientParam[], ResponseStatus_T responseStatus );
}
