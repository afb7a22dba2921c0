/*
 * Carries one job update as public fields, all set by the single constructor.
 */
package com.pelsalio.oms.idl.JobUpdate;

/**
 * Job update event: what JobUpdateBasicServicePublisher sends and JobUpdateCB callbacks receive.
 */
public final class JUData {

	public String userId;
	public String serverId;
	public String tranId;
	public double percentComplete;
	public String msgTag;
	public String eventContext;
	public ClientParam_T[] clientParam;
	public ResponseStatus_T responseStatus;

	/**
	 * Stores each argument as given: percentComplete gets no range check, and clientParam keeps
	 * the caller's array reference, so later changes to that array show through.
	 */
	public JUData(String userId, String serverId, String tranId, double percentComplete, String msgTag,
			String eventContext, ClientParam_T[] clientParam, ResponseStatus_T responseStatus) {
		this.userId = userId;
		this.serverId = serverId;
		this.tranId = tranId;
		this.percentComplete = percentComplete;
		this.msgTag = msgTag;
		this.eventContext = eventContext;
		this.clientParam = clientParam;
		this.responseStatus = responseStatus;
	}
}
