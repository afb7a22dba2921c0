/*
 * Minimal HTTP contract: a reachability call plus GET and POST variants that return the response
 * body as text.
 */
package com.pelsalio.oms.infra.httpclient;

import java.util.HashMap;

public interface OMSHTTPClient {

	public void connect( String URL) throws GenericOMSHTTPException;

	public String executeDoGet(String URL,HashMap paramMap, boolean fwrite) throws GenericOMSHTTPException;

	public String executeDoPost(String URL,HashMap paramMap)throws GenericOMSHTTPException;
	
	public String executeDoPost( String URL, String post) throws GenericOMSHTTPException;

}
