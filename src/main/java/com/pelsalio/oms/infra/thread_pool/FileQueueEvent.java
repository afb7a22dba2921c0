/*
 * Copies a FileQueue's name, key, last push and pop times and size counters once, at construction.
 * The getters then return those stored values, so later changes to the queue do not show through.
 * The action code records why the copy was taken; it is stored as given and not checked against
 * the three constants.
 */
package com.pelsalio.oms.infra.thread_pool;

class FileQueueEvent implements OMSFileQueueInfo {
	public static int ActionCreated	= 1;
	public static int ActionQueueChange	= 2;
	public static int ActionQueueFull	= 3;

	//Data Members
	private int	  _action;

	private long _lastPushTime;
	private long _lastPopTime;

	private String _name;
	private String  _key;

	private int _maxQSize;
	private int _totalQSize;
	private int _pushQSize;
	private int _numQFiles;
	private int _retryQSize;
	private int _fileQSize;

	/**
	 * Each counter is read with its own call in turn, so the values describe the queue as it was
	 * during this constructor.
	 */
	public FileQueueEvent(int action, FileQueue fq) {
		_action  = action;
		_name = fq.fqName();
		_key  = fq.getKey();

		_lastPushTime = fq.getLastPushTime();
		_lastPopTime = fq.getLastPopTime();

		_totalQSize  = fq.size();
		_pushQSize   = fq.pushQueueSize();
		_numQFiles   = fq.numFiles();
		_fileQSize   = fq.fileQueueSize();
		_retryQSize  = fq.retryQueueSize();
		_maxQSize	 = fq.maxSize();
	}

	public String fqName() {
		return _name;
	}

	public String getKey() {
		return _key;
	}

	public int getAction() {
		return _action;
	}
	public int size() {
		return _totalQSize;
	}

	public int pushQueueSize() {
		return _pushQSize;
	}

	public int numFiles() {
		return _numQFiles;
	}

	public int retryQueueSize() {
		return _retryQSize;
	}

	public int fileQueueSize() {
		return _fileQSize;
	}


	public long getLastPopTime() {
		return _lastPopTime;
	}

	public long getLastPushTime() {
		return _lastPushTime;
	}

	public int maxSize() {
		return _maxQSize;
	}

}
