package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.SubsysCtrl.Application;
import com.pelsalio.oms.infra.SubsysCtrl.ProcessParameters;
import com.pelsalio.oms.infra.thread_pool.generated.FileQueue.FileQueueConfiguration;
import com.pelsalio.oms.infra.thread_pool.generated.FileQueue.FileQueueDefaultInfo;
import com.pelsalio.oms.infra.thread_pool.generated.FileQueue.FileQueueInfo;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Instantiation:
 * FQManager fqm = new FQManager("fqmconf.xml");
 * 
 * When user fill the o-b queue to the maximum capacity, a QueueFullException is returned.
 */
public class FQManager
{
	private static Logger mLogger = Logger.getLogger(FQManager.class.getName());
	private Map _mFQMap;
	private FileQueueDefaultInfo _myDefaultFQInfo;
	private FileQueueInfo[] _myFQInfoList;
	private String _myName;
	private FQMonitor _myMonitor = null;
	private OMSFileQueueEventListener _listener = null;

	private boolean _isReady = false;

	/**
	 * Constructor
	 * The manager name is derived from the configuration file name.
	 */
	public FQManager(String fqConfFN) throws NoFQConfigurationFile
	{
		this.loadFQProperties(fqConfFN);
		this._mFQMap = new HashMap();

		// use the file name without directory and extension as the fqName
		if (fqConfFN.indexOf("/") != -1) {
			String baseName = fqConfFN.substring(fqConfFN.lastIndexOf("/") + 1);
			if (baseName.indexOf(".") != -1) {
				baseName = baseName.substring(0, baseName.indexOf("."));
			}
			this._myName = baseName;
		} else if (fqConfFN.indexOf(".") != -1) {
			this._myName = fqConfFN.substring(0, fqConfFN.indexOf("."));
		} else {
			this._myName = fqConfFN;
		}
	}

	/**
	 * Constructor
	 * fqmName is substituted for ${fqmanager} in queue locations
	 */
	public FQManager(String fqmName, String fqConfFN) throws NoFQConfigurationFile
	{
		this._myName = fqmName;
		this.loadFQProperties(fqConfFN);
		this._mFQMap = new HashMap();
	}

	public void setFQMonitor(FQMonitor m) {
		_myMonitor = m;
	}

	private void loadFQProperties(String propertiesFileName) throws NoFQConfigurationFile {

		if (mLogger.isDebugEnabled()) {
			mLogger.debug("loadFQProperties for " + propertiesFileName);
		}

		java.io.FileReader fr = null;
		FileQueueConfiguration fqConf = null;

		// Assure that the filename has a .xml extension
		if (!propertiesFileName.endsWith(".xml"))
			propertiesFileName += ".xml";

		try {
			fr = new FileReader(propertiesFileName);
		}
		catch (java.io.FileNotFoundException ex) {
     			mLogger.info("Searching for file " + propertiesFileName);

     			// Get a path of where we want to look for the file
     			String path = System.getProperty("fqmanager.search_path", "config:platform/config:platform/bin");

				// And if we can find that file
     			try {
					fr = new FileReader(Application.getFileAt(path,propertiesFileName));
					mLogger.debug("Got it!!");

			// If we cannot find the file
     			} catch (java.io.FileNotFoundException fnfex) {
     				mLogger.error("Cannot find file " + propertiesFileName, fnfex);
     				throw new NoFQConfigurationFile();
     			}
     		}

		if (fr != null) {
			try {
				fqConf = FileQueueConfiguration.unmarshal(fr);
				this._myDefaultFQInfo = fqConf.getFileQueueDefaultInfo();
				this._myFQInfoList = fqConf.getFileQueueInfo();
				_isReady = true;
			} catch (Exception ex) {
				String errMsg = "Caught Exception and message is:" + ex.getMessage();
				mLogger.error(errMsg, ex);
				throw new NoFQConfigurationFile();
			} finally {
				try {
					fr.close();
				} catch (java.io.IOException ex) {
				}
			}
		}
	}

	private int getFQSize(String key)
	{
		int ret = 0;
		for (int i = 0; i < _myFQInfoList.length; i++)
		{
			if (key.startsWith(_myFQInfoList[i].getKey()))
			{
				if (_myFQInfoList[i].hasSize())
					ret = _myFQInfoList[i].getSize();
				break;
			}

		}
		if (ret == 0)
		{
			ret = this._myDefaultFQInfo.getSize();
		}
		return ret;
	}

	private int getFQThrowSize(String key)
	{
		int ret = 0;
		for (int i = 0; i < _myFQInfoList.length; i++)
		{
			if (key.startsWith(_myFQInfoList[i].getKey()))
			{
				if (_myFQInfoList[i].hasThrow_Size())
					ret = _myFQInfoList[i].getThrow_Size();
				break;
			}

		}
		if (ret == 0)
		{
			ret = this._myDefaultFQInfo.getThrow_Size();
		}
		return ret;
	}

	private String getFQLocation(String key)
	{
		String ret = "";
		for (int i = 0; i < _myFQInfoList.length; i++)
		{
			if (key.startsWith(_myFQInfoList[i].getKey()))
			{
				ret = _myFQInfoList[i].getLocation();
				break;
			}

		}
		if ("".equals(ret))
		{
			ret = this._myDefaultFQInfo.getLocation();
		}
		while (ret.indexOf('$') != -1)
		{
			int si = ret.indexOf('$');
			int ei = ret.indexOf('}');

			String prop = ret.substring(si + 2, ei);
			// fmt for processParam="${dbc_instance_dir}/manager_queue"
			// fmt for fqmanager="manager_queue-${fqmanager}/xxx"
			// fmt for key="manager_queue-${key}/xxx"

			String rep = null;
			if (prop.equals("key")){
				rep = key;
			}else if (prop.equals("fqmanager")){
				rep = _myName; // fqManager name
			}else{
				rep = ProcessParameters.get(prop, "");
			} 

			if (ret.length() > ei)
				ret = ret.substring(0, si) + rep + ret.substring(ei + 1);
			else
				ret = ret.substring(0, si) + rep;
		}
		return ret;
	}

	private boolean getFQRetryFlag(String key)
	{
		boolean ret = false;
		boolean found = false;
		for (int i = 0; i < _myFQInfoList.length; i++)
		{
			if (key.startsWith(_myFQInfoList[i].getKey()))
			{
				if (_myFQInfoList[i].hasRetry())
				{
					ret = _myFQInfoList[i].getRetry();
					found = true;
				}
				break;
			}

		}
		if (!found)
		{
			ret = this._myDefaultFQInfo.getRetry();
		}
		return ret;
	}

	/**
	 * Return a FileQueue according to the key.
	 * If FileQueue does not currently exist, create it.
	 * @param key
	 * @return FileQueue
	 */
	public synchronized FileQueue getFileQueueFor(String key)
	{
		if (_mFQMap.containsKey(key))
		{
 			Object registered = _mFQMap.get(key);
			if (registered instanceof FileQueue) {
				return (FileQueue) registered;
			} else {
				// should be a list...just return the first one
				return (FileQueue) ((java.util.LinkedList) registered).get(0);
			}
		}

		int fqSize = this.getFQSize(key);
		int fqThrowSize = this.getFQThrowSize(key);
		String fqLocation = this.getFQLocation(key);
		boolean fqRetry = this.getFQRetryFlag(key);

		FileQueue fq = new FileQueue(key, fqSize, fqThrowSize, fqLocation);
		fq.setRetry(fqRetry);
		fq.setManagerName(_myName);
		if (_myMonitor != null) {
			_myMonitor.add_queue(fq);
		}

		if (_listener != null) {
			fq.setEventListener(_listener);
		}

		synchronized (_mFQMap)
		{
			_mFQMap.put(key, fq);
		}

		return fq;
	}

	/**
	 * Create a FileQueue according to the key, with appendStr appended to its location.
	 * The new queue is added alongside any queues already registered for the key.
	 * 
	 * @param key
	 * @param appendStr
	 * @return FileQueue
	 */
	public synchronized FileQueue createFileQueueFor(String key, String appendStr)
	{
		int fqSize = this.getFQSize(key);
		int fqThrowSize = this.getFQThrowSize(key);
		String fqLocation = this.getFQLocation(key);
		boolean fqRetry = this.getFQRetryFlag(key);

		fqLocation += appendStr;

		FileQueue fq = new FileQueue(key, fqSize, fqThrowSize, fqLocation);
		fq.setRetry(fqRetry);
		fq.setManagerName(_myName);
		if (_myMonitor != null) {
			_myMonitor.add_queue(fq);
		}

		if (_listener != null) {
			fq.setEventListener(_listener);
		}

		synchronized (_mFQMap)
		{
			if (_mFQMap.containsKey(key))
			{
 				Object registered = _mFQMap.get(key);
				if (registered instanceof java.util.List) {
 					java.util.List ll = (java.util.List) registered;
 		 			ll.add(fq);
				} else {
 		 			java.util.LinkedList ll = new java.util.LinkedList();
 		 			ll.add(registered);
 		 			ll.add(fq);
 					_mFQMap.put(key, ll);
				}
			} else {
				_mFQMap.put(key, fq);
			}
		}

		return fq;
	}

	/**
	 * @param item
	 * @throws QueueFullException
	 */
	public void push(FQItem item) throws QueueFullException
	{
		FileQueue q = getFileQueueFor(item.getKey());
		q.push(item);
	}

	public synchronized void setEventListener(com.pelsalio.oms.infra.thread_pool.OMSFileQueueEventListener l) {

		_listener = l;

		java.util.Iterator iter = _mFQMap.values().iterator();
		Object registered;

		while (iter.hasNext()) {

			registered = iter.next();
			if (registered instanceof FileQueue) {

				FileQueue fq = (FileQueue) registered;

				fq.setEventListener(l);
			} else {

				// Should be a list

				java.util.LinkedList ll = (java.util.LinkedList) registered;
				java.util.Iterator iter2 = ll.iterator();

				while (iter2.hasNext()) {

					FileQueue fq = (FileQueue) iter2.next();
					fq.setEventListener(l);
				}
			}
		}
	}

}
