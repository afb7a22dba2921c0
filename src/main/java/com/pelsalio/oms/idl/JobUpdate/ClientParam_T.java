package com.pelsalio.oms.idl.JobUpdate;

/**
 * A client parameter carried by a job update (JUData.clientParam).
 */
public final class ClientParam_T {
}
