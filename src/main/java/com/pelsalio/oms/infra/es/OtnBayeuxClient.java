/*
 * Subclass of the CometD BayeuxClient that adds only constructors. Each one passes its arguments
 * to the matching superclass constructor, and the scheduler variant also logs a debug line.
 */
package com.pelsalio.oms.infra.es;

import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.ClientTransport;

/**
 * Wrapper on BayeuxClient
 */
public class OtnBayeuxClient extends BayeuxClient {
	private static Logger mLogger = Logger.getLogger(OtnBayeuxClient.class);

	public OtnBayeuxClient(String url, ScheduledExecutorService scheduler, ClientTransport transport, ClientTransport[] transports) {
		super(url, scheduler, transport, transports);
		mLogger.debug("Created Scheduled BayeuxClient");
	}

	public OtnBayeuxClient(String url, ClientTransport transport, ClientTransport[] transports) {
		super(url, transport, transports);
	}

	public OtnBayeuxClient(String url, ClientTransport transport) {
		// Passing an empty array means no transports beyond the given one are registered.
		super(url, transport, new ClientTransport[0]);
	}
}
