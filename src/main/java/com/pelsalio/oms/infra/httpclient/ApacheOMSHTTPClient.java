package com.pelsalio.oms.infra.httpclient;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Default implementation chosen by OMSHTTPClientFactory when oms.http.client.class is unset; it is
 * built reflectively through its no-argument constructor.
 */
class ApacheOMSHTTPClient implements OMSHTTPClient {

	public static final int DEFAULT_CONN_TIMEOUT = 60000;
	public static final int DEFAULT_SO_TIMEOUT = 60000;
	public static final int DEFAULT_MAX_CONN = 5;

	private static Logger mLog = Logger.getLogger(ApacheOMSHTTPClient.class.getName());


	@Override
	public void connect(String URL) throws GenericOMSHTTPException {
	}

	@Override
	public String executeDoGet(String URL, HashMap paramMap, boolean fwrite) throws GenericOMSHTTPException {
		return "Not Implemented";
	}

	@Override
	public String executeDoPost(String URL, HashMap paramMap) throws GenericOMSHTTPException {
		return "Not Implemented";
	}

	@Override
	public String executeDoPost(String URL, String post ) throws GenericOMSHTTPException {
		return "Not Implemented"; 
	}

}
