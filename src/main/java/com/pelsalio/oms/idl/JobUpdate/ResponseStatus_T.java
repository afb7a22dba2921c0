package com.pelsalio.oms.idl.JobUpdate;

/**
 * The response status carried by a job update (JUData.responseStatus).
 */
public final class ResponseStatus_T {
}
