/*
 * Process-wide registry of push suppliers, keyed by channel name alone. Each create method returns
 * the supplier already stored under that name, if there is one, so later callers get whichever
 * kind was created first for a channel. Otherwise the method builds a supplier and stores it. The
 * overload that takes a disconnect callback builds a basic supplier, while the others build a
 * persistent one.
 */
package com.pelsalio.oms.infra.es;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * This is a singleton class with protected constructor
 * So the api users can create only one instance of this manager.
 */	
public class OmsEventManager
{
	private static OmsEventManager Instance;
	private static final String THREAD_POOL_PROPERTY = "es.use_thread_pool";	
	private static final String EVENT_SERVICE = "EventService";
	private static Logger mLogger =
		Logger.getLogger(OmsEventManager.class.getName());
	private Hashtable mSupplierLookup = new Hashtable();
	private Hashtable mConsumerLookup = new Hashtable();
	
	private static int POAAdapterCount = 0;
	protected OmsEventManager()
	{
	}
	
	private String makeKey(String channelName, int regionId, String appName) {
	    return channelName + "::" + regionId + "::" + appName;
    }
	
	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls get the
	 * same object.
	 */
	static public synchronized OmsEventManager Instance()
	{
		if (Instance == null)
		{
			Instance = new OmsEventManager();
		}
		
		return Instance;
	}
			
	public OmsEventPushSupplier createOmsEventPushSupplier(String channelName)
	throws CreateFailure {
		return createOmsPersistentEventPushSupplier(channelName); 
	}
		
	public synchronized OmsEventPushSupplier createOmsEventPushSupplier(
		String channelName,
		OmsEventChannelDisconnectCB ecDCB)
		throws CreateFailure {
		if (mLogger.isInfoEnabled()) {
                        mLogger.info("createOmsEventPushSupplier called for channelName::"+channelName);
                }
		// Lookup and insert run under the same lock, so two callers cannot both create a supplier
		// for one name.
		OmsEventPushSupplier es = getOmsEventPushSupplier(channelName);
		if (es != null) {
			mLogger.info("getOmsEventPushSupplier found EventPushSupplier for channelName::"+channelName);
			return es;
		}
		es = new OmsBasicEventPushSupplier(channelName, ecDCB);
		
		mSupplierLookup.put(channelName, es);
		if (mLogger.isInfoEnabled()) {
                        mLogger.info("createOmsEventPushSupplier complete for channelName::"+channelName);
                }
		return es;
	}

	public synchronized OmsEventPushSupplier createOmsPersistentEventPushSupplier(String channelName) throws CreateFailure{
		if (mLogger.isInfoEnabled()) {
                        mLogger.info("createOmsPersistentEventPushSupplier called for channelName::"+channelName);
                }
		
		OmsEventPushSupplier es = getOmsEventPushSupplier(channelName);
		if (es != null) {
			mLogger.info("getOmsEventPushSupplier found EventPushSupplier for channelName::"+channelName);
			return es;
		}
		es = new OmsPersistentEventPushSupplier(channelName);
		mSupplierLookup.put(channelName, es);
		if (mLogger.isInfoEnabled()) {
                        mLogger.info("createOmsPersistentEventPushSupplier completed for channelName::"+channelName);
                }
		return es;
	}
	
	/**
	 * regionId and appName are ignored; the supplier is looked up and stored by channel name only.
	 */
	public OmsEventPushSupplier createOmsEventPushSupplier(
		String channelName,
		int regionId,
		String appName)
		throws CreateFailure {
	    
		return createOmsEventPushSupplier(channelName);
	}

	
	public synchronized OmsEventPushSupplier getOmsEventPushSupplier(String channelName)
	{
		// Returns null for an unknown name; Hashtable rejects a null key, so a null name throws
		// NullPointerException.
		return (OmsEventPushSupplier) mSupplierLookup.get(channelName);
	}

}
