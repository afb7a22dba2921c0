/*
 * Supplies one process-wide OMSHTTPClient, created lazily by reflection from the class named in
 * the oms.http.client.class system property, with ApacheOMSHTTPClient as the default. The named
 * class needs a no-argument constructor. The property is read on every call but matters only until
 * the first instance exists; after that, the cached instance is returned whatever the property
 * says.
 */
package com.pelsalio.oms.infra.httpclient;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;

public class OMSHTTPClientFactory {

	private static Logger mLog = Logger.getLogger(OMSHTTPClientFactory.class.getName());

	/**
	 * Being volatile lets the double-checked locking below hand a fully built instance to other
	 * threads.
	 */
	private static volatile OMSHTTPClient httpClient;

	private static final String OMSHTTPClientClass = "oms.http.client.class";


	/**
	 * Get an instance of the class named by the oms.http.client.class system property
	 **/
	public static OMSHTTPClient getOMSHttpClient() {
		
		if(mLog.isDebugEnabled()) {
			mLog.debug("Entering getOMSHttpClient()");
		}
		
		String className = System.getProperty(OMSHTTPClientClass);

		if (className == null) {
			className ="com.pelsalio.oms.infra.httpclient.ApacheOMSHTTPClient";
		}

		if(mLog.isDebugEnabled()) 
			mLog.debug("className:"+className);
		
		// Creation failures are only logged: the method then returns null, and the next call tries
		// again.
		try {
			if( httpClient == null ) {
				synchronized (OMSHTTPClientFactory.class) {
					if( httpClient == null )
						httpClient =(OMSHTTPClient)
						Class.forName(className).getDeclaredConstructor().newInstance();
					if(mLog.isDebugEnabled()) 
						mLog.debug("httpClient:"+httpClient);					
				}
			}
		} catch (ClassNotFoundException cnfe) {
			mLog.error("ClassNotFoundException:"+cnfe.getMessage());
		} catch (InstantiationException ie) {
			mLog.error("InstantiationException:"+ie.getMessage());
		} catch (IllegalAccessException ie) {
			mLog.error("IllegalAccessException:"+ie.getMessage());
		} catch (NoSuchMethodException ie) {
			mLog.error("NoSuchMethodException:"+ie.getMessage());
		} catch (IllegalArgumentException ie) {
			mLog.error("IllegalArgumentException:"+ie.getMessage());
		} catch (InvocationTargetException ie) {
			mLog.error("InvocationTargetException:"+ie.getMessage());
		}
		if(mLog.isDebugEnabled()) {
			mLog.debug("Exiting getOMSHttpClient()");
		}
		return httpClient;
	}
}
