/*
 * Publishes job-update events through two paths. The constructor obtains an event supplier for the
 * "Job" channel from the event manager and looks up that channel's comet mapping. send builds a
 * JUData record and pushes it to that supplier and then to the comet queue. send relies on the
 * supplier stored by the constructor.
 */
package com.pelsalio.oms.infra.ju;

import com.pelsalio.oms.idl.JobUpdate.ClientParam_T;
import com.pelsalio.oms.idl.JobUpdate.JUData;
import com.pelsalio.oms.idl.JobUpdate.ResponseStatus_T;
import com.pelsalio.oms.infra.es.CometChannelMapper;
import com.pelsalio.oms.infra.es.CometQueueManager;
import com.pelsalio.oms.infra.es.CreateFailure;
import com.pelsalio.oms.infra.es.OmsEventManager;
import com.pelsalio.oms.infra.es.OmsEventPushSupplier;

import org.apache.log4j.Logger;

public class JobUpdateBasicServicePublisher implements JobUpdateServicePublisher {
    /**
     * Channel Name to use in the supplier publishing
     */
    private static final String JUChannelname = "Job";

    /**
     * OmsEventManager object
     */
    OmsEventManager mEventMgr;
    /**
     * OmsEventPushSupplier object
     */
    OmsEventPushSupplier mEventSupplier;
    /**
     * Static logger
     */
    private static Logger mLogger = Logger
            .getLogger("JobUpdateBasicServicePublisher");
    /**
     * Comet Channel Name
     */
    private String cometChannelName = "/server/events/jobEvent/123/";

    /**
     * Constructor to initialize the Job Publish Channel
     * 
     */
    JobUpdateBasicServicePublisher(int regionId, String appName)
            throws PublisherCreateFailure {
        String msg = null;
        try {
            mEventMgr = OmsEventManager.Instance();
            mEventSupplier = mEventMgr.createOmsEventPushSupplier(
                    JUChannelname, regionId, appName);
            if (JUChannelname == null) {
                return;
            }
            // The looked-up mapping overwrites the default comet channel name, with null if no
            // mapping exists; a missing mapping is only logged as a warning and does not fail
            // construction.
            cometChannelName = CometChannelMapper.getInstance().getChannelMap(
                    JUChannelname);
            if (cometChannelName != null) {
                mLogger.debug(" Got comet mapping " + JUChannelname + " => "
                        + cometChannelName);
            } else {
                mLogger
                        .warn("Mapping for channel "
                                + JUChannelname
                                + " not found, OK if this is not registered as a cometChannel!");
            }
        } catch (CreateFailure cfFail) {
            msg = "CreateFailure Exception:: " + cfFail.getMessage();
            mLogger.error("Exception:", cfFail);
            mLogger.error(msg);
            throw new PublisherCreateFailure(cfFail, msg);
        }
    }

    /**
     * Push the job update data to the event supplier and the comet queue.
     * 
     */
    public void send(String userId, String serverId, String transId,
            double percentComplete, String msgTag, String eventContext,
            ClientParam_T clientParam[], ResponseStatus_T responseStatus) {
        String msg = null;
        // Events without a server id or message tag are dropped silently; no record is built or
        // pushed.
        if (serverId == null || msgTag == null)
            return;
        JUData jobUpdateData = new JUData(userId, serverId, transId,
                percentComplete, msgTag, eventContext, clientParam,
                responseStatus);

        // Failures on either push are logged and not rethrown, so callers of send never see them;
        // if the supplier push throws, the comet push for that event is skipped.
        try {
            mEventSupplier.push(jobUpdateData);
            CometQueueManager.pushJobUpdateJob(JUChannelname,
                    jobUpdateData);
        } catch (Exception pf) {
            msg = "Unable to push an event on JobUpdate channel";
            mLogger.error(msg);
            pf.printStackTrace();
        }
    }
}
