/*
 * Implements OMSHTTPClient on top of Apache HttpClient. Each public method builds a GET or POST
 * and hands it to execute, which sends it through one shared pooled client and returns the
 * response body as UTF-8 text. The constructor sets up the pool and the timeouts once per
 * instance. The class is package-private, so outside code gets it through OMSHTTPClientFactory,
 * which creates it by reflection.
 */
package com.pelsalio.oms.infra.httpclient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

class ApacheOMSHTTPClient implements OMSHTTPClient {

	/**
	 * RequestConfig timeouts are in milliseconds, so both the connect wait and the socket wait are
	 * capped at 60 seconds.
	 */
	public static final int DEFAULT_CONN_TIMEOUT = 60000;
	public static final int DEFAULT_SO_TIMEOUT = 60000;
	public static final int DEFAULT_MAX_CONN = 5;

	private static Logger mLog = Logger.getLogger(ApacheOMSHTTPClient.class.getName());

	private final CloseableHttpClient client;

	ApacheOMSHTTPClient() {
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
		// The total limit and the per-route limit are equal, so all five pooled connections may go
		// to one host, and a sixth concurrent request waits for a free one.
		connManager.setMaxTotal(DEFAULT_MAX_CONN);
		connManager.setDefaultMaxPerRoute(DEFAULT_MAX_CONN);
		RequestConfig config = RequestConfig.custom()
			.setConnectTimeout(DEFAULT_CONN_TIMEOUT)
			.setSocketTimeout(DEFAULT_SO_TIMEOUT)
			.build();
		client = HttpClients.custom().setConnectionManager(connManager).setDefaultRequestConfig(config).build();
	}

	@Override
	public void connect(String URL) throws GenericOMSHTTPException {
		// Used only as a reachability check: the body is read and discarded, and a non-2xx status
		// or an I/O error still raises the exception.
		execute(new HttpGet(URL));
	}

	/**
	 * Sends a GET with paramMap as query parameters and returns the body. fwrite has no effect:
	 * nothing in the code says what it should do.
	 */
	@Override
	public String executeDoGet(String URL, HashMap paramMap, boolean fwrite) throws GenericOMSHTTPException {
		try {
			URIBuilder builder = new URIBuilder(URL);
			for (NameValuePair pair : toPairs(paramMap)) {
				builder.addParameter(pair.getName(), pair.getValue());
			}
			return execute(new HttpGet(builder.build()));
		} catch (URISyntaxException use) {
			throw new GenericOMSHTTPException(use, "Bad URL " + URL);
		}
	}

	@Override
	public String executeDoPost(String URL, HashMap paramMap) throws GenericOMSHTTPException {
		HttpPost post = new HttpPost(URL);
		// The map becomes a form-urlencoded body; toPairs converts keys and values with
		// String.valueOf, so a null value is sent as the text null.
		post.setEntity(new UrlEncodedFormEntity(toPairs(paramMap), StandardCharsets.UTF_8));
		return execute(post);
	}

	@Override
	public String executeDoPost(String URL, String post ) throws GenericOMSHTTPException {
		HttpPost request = new HttpPost(URL);
		// StringEntity labels the body text/plain with UTF-8; the string is sent unchanged.
		request.setEntity(new StringEntity(post, StandardCharsets.UTF_8));
		return execute(request);
	}

	private static List<NameValuePair> toPairs(Map<?, ?> paramMap) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<?, ?> entry : paramMap.entrySet()) {
			pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
		}
		return pairs;
	}

	/**
	 * Sends the request and returns the body; a failed exchange or a status outside 2xx raises
	 * GenericOMSHTTPException.
	 */
	private String execute(HttpRequestBase request) throws GenericOMSHTTPException {
		if(mLog.isDebugEnabled())
			mLog.debug(request.getMethod() + " " + request.getURI());
		try (CloseableHttpResponse response = client.execute(request)) {
			// The body is read inside the try, before the status check, because try-with-resources
			// closes the response on exit; reading the whole entity also lets the connection go
			// back to the pool.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			int status = response.getStatusLine().getStatusCode();
			// For example, a 204 returns the body, or an empty string when there is no entity,
			// while a 301 or a 500 throws with an HttpResponseException carrying the status as the
			// cause.
			if (status < 200 || status >= 300) {
				throw new GenericOMSHTTPException(new HttpResponseException(status, response.getStatusLine().getReasonPhrase()),
					request.getMethod() + " " + request.getURI() + " failed");
			}
			return body;
		} catch (IOException ioe) {
			throw new GenericOMSHTTPException(ioe, request.getMethod() + " " + request.getURI() + " failed");
		}
	}

}
