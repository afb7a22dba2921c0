/*
 * Checks that OtnBayeuxClient completes a Bayeux handshake against a real CometD servlet in an
 * embedded Jetty server bound to loopback. The server and the Jetty HttpClient are started before
 * the client is built. Both are stopped in a finally block, so a failed assertion still releases
 * the port and the client threads.
 */
package com.pelsalio.oms.infra.es;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.cometd.client.BayeuxClient;
import org.cometd.client.http.jetty.JettyHttpClientTransport;
import org.cometd.server.http.jakarta.CometDServlet;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

class OtnBayeuxClientTest
{
    @Test
    void handshakesWithACometdServerOnLoopback() throws Exception
    {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // The connector binds only to loopback, and since no port is set it takes a free one, read
        // back with getLocalPort.
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler("/");
        context.addServlet(CometDServlet.class, "/cometd/*");
        server.setHandler(context);
        server.start();
        HttpClient httpClient = new HttpClient();
        httpClient.start();
        try {
            // The URL is built after server.start(), when the connector has bound its port and
            // getLocalPort reports it.
            OtnBayeuxClient client = new OtnBayeuxClient("http://127.0.0.1:" + connector.getLocalPort() + "/cometd",
                                                         new JettyHttpClientTransport(null, httpClient));
            client.handshake();
            // waitFor blocks for up to 10 000 ms until the CONNECTED state and returns false on
            // timeout, which fails the assertion.
            assertTrue(client.waitFor(10000, BayeuxClient.State.CONNECTED));
            client.disconnect();
        } finally {
            httpClient.stop();
            server.stop();
        }
    }
}
