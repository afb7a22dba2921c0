/*
 * Exercises the HTTP client returned by OMSHTTPClientFactory against a JDK HttpServer on loopback.
 * Its /echo handler reflects what it received as "method|query|content type|body". The tests read
 * that string to check how GET parameters, form fields and text bodies are encoded. They also
 * check that failures surface as GenericOMSHTTPException with the underlying cause attached. One
 * server is shared by all tests: it is started once before them and stopped once after.
 */
package com.pelsalio.oms.infra.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.client.HttpResponseException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ApacheOMSHTTPClientTest
{
    private static HttpServer server;
    private static String base;

    /** Answers /echo with the method, raw query, content type and body it received; other paths get 404. */
    @BeforeAll
    static void startServer() throws Exception
    {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getRawQuery returns null when there is no query, and getFirst returns null when the
            // header is absent, so those fields read "null" in the answer, as the assertions
            // expect.
            byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body).getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer()
    {
        // A delay of zero stops the server at once without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    void factoryBuildsApacheClientByDefault()
    {
        assertInstanceOf(ApacheOMSHTTPClient.class, OMSHTTPClientFactory.getOMSHttpClient());
    }

    @Test
    void connectPassesWhenServerAnswersAndFailsOnErrorStatus() throws Exception
    {
        OMSHTTPClient client = OMSHTTPClientFactory.getOMSHttpClient();
        client.connect(base + "/echo");
        // /missing has no context, so the JDK server answers 404, and the client wraps that status
        // in an HttpResponseException as the cause.
        GenericOMSHTTPException e = assertThrows(GenericOMSHTTPException.class, () -> client.connect(base + "/missing"));
        assertEquals(404, ((HttpResponseException) e.getCause()).getStatusCode());
    }

    @Test
    void getSendsMapAsQueryParameters() throws Exception
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("node", "ne 1");
        String answer = OMSHTTPClientFactory.getOMSHttpClient().executeDoGet(base + "/echo", params, false);
        // The space in "ne 1" is form-encoded as "+", giving the raw query "node=ne+1"; a GET
        // sends no Content-Type and no body, hence "null" and an empty last field.
        assertEquals("GET|node=ne+1|null|", answer);
    }

    @Test
    void postSendsMapAsFormFields() throws Exception
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("node", "ne 1");
        String answer = OMSHTTPClientFactory.getOMSHttpClient().executeDoPost(base + "/echo", params);
        // The map travels as a URL-encoded body rather than a query, so the query field reads
        // "null".
        assertTrue(answer.startsWith("POST|null|application/x-www-form-urlencoded"), answer);
        assertTrue(answer.endsWith("|node=ne+1"), answer);
    }

    @Test
    void postSendsTextAsBody() throws Exception
    {
        String answer = OMSHTTPClientFactory.getOMSHttpClient().executeDoPost(base + "/echo", "<alarm id=\"7\"/>");
        assertTrue(answer.startsWith("POST|null|text/plain"), answer);
        assertTrue(answer.endsWith("|<alarm id=\"7\"/>"), answer);
    }

    @Test
    void refusedConnectionRaisesWithCause() throws Exception
    {
        int port;
        // Binding and then closing a socket leaves a port that nothing listens on, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/echo";
        GenericOMSHTTPException e = assertThrows(GenericOMSHTTPException.class,
                () -> OMSHTTPClientFactory.getOMSHttpClient().executeDoGet(url, new HashMap<String, String>(), false));
        // The cause is the plain ConnectException, because no HTTP status was ever received.
        assertInstanceOf(ConnectException.class, e.getCause());
    }
}
