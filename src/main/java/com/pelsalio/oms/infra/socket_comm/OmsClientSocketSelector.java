package com.pelsalio.oms.infra.socket_comm;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One thread runs a Selector loop for many client sockets. Other threads only queue registrations
 * and write-interest changes and wake the selector, and the worker applies them between selects.
 * This is because registering a channel while select() is blocked can block the caller.
 */
class OmsClientSocketSelector implements Runnable {

    static Logger mLog =Logger.getLogger(OmsClientSocketSelector.class.getName());

    private static OmsClientSocketSelector mInstance = null;
    private static int mInstanceNumber = 0;
 
    /**
     * Set once the worker thread has started. It is cleared if the loop dies from an exception, so
     * getInstance refuses a dead selector.
     */
    private volatile boolean mIsValid = false;
   
    private List mPendingRegistrations = new ArrayList();

    private LinkedList mRegisteredSockets = new LinkedList();

    private Map mChannelsSetWritable = new HashMap(10);

    private Selector mSelector = null;

    private final boolean mIsSingletonInstance;

    /**
     * Loop tests for this to be <code>true</code>, and continues
     * if it is.
     */
    private volatile boolean mIsRunning = true;

    /**
     * Created lazily. After run() exits and clears mInstance, the next call builds a new shared
     * selector.
     */
    static synchronized OmsClientSocketSelector getInstance() throws IOException {

	if (mInstance == null) {
	    mInstance = new OmsClientSocketSelector(true);
	}

	if (mInstance.mIsValid == false) {
	    throw new IOException("OmsClientSocketSelector is not valid");
	}

	return mInstance;
    }

    static OmsClientSocketSelector newInstance() throws IOException {
	return new OmsClientSocketSelector(false);
    }

    private OmsClientSocketSelector(boolean isSingletonInstance) throws IOException {
	String threadName;
	
	mIsSingletonInstance = isSingletonInstance;
	mLog.debug("Opening Selector");
	mSelector = Selector.open();
	
	if (isSingletonInstance) {
	    threadName = "OmsClientSocketWorker::S";
	}
	else {
	    synchronized (OmsClientSocketSelector.class) {
		// The class lock guards the counter, so private worker threads get distinct names T0, T1
		// and so on.
		threadName = "OmsClientSocketWorker::T" + mInstanceNumber++;
	    }
	}
	new Thread(this, threadName).start();
	mIsValid = true;
    }
    
    /*	The following operations are called on the Job thread */

    /**
     * This method schedules the socket to be registered on
     * the worker thread.
     */

    void register(OmsClientSocket ocs) {
	synchronized (mPendingRegistrations) {
	    mPendingRegistrations.add(ocs);
	}

	// Wake up the selector, in case it isn't already running
	// so that it registers the socket with the selector
	mSelector.wakeup();
    }
    
    /**
     * Removes the socket from mRegisteredSockets and closes its
     * channel.  A selector that is not the singleton instance
     * stops its worker loop.
     */
    void unregister(OmsClientSocket ocs) {

	// remove from the active list, so that it doesn't get closed again
	// if/when the worker thread frees the channel
	synchronized (mRegisteredSockets) {
	    mRegisteredSockets.remove(ocs);
	}
	try {
	    ocs.getSocketChannel().close();

	    // A private selector serves a single socket, so unregistering it ends its loop. The shared
	    // selector keeps running. The wakeup lets the loop see the change.
	    if (!mIsSingletonInstance) {
		mIsRunning = false;
	    }
	    mSelector.wakeup();
	}
	catch (Exception e) {
	    mLog.error("Error unregistering socket with selector", e);
	}
    }

    /**
     * Allows control of the <code>interest</code> flag for
     * <code>SelectionKey.OP_WRITE</code>
     */
    void notifyWhenWritable(SocketChannel channel, boolean notify) {
        // This only records the wanted state; the worker applies it after its next select, and the
        // wakeup forces that pass.
        synchronized (mChannelsSetWritable) {
            mChannelsSetWritable.put(channel, notify);
        }
        mSelector.wakeup();
    }

    /*	The following operations are called on the Worker Thread */
    
    public void run() {
	
	if (mSelector == null) {
	    mLog.error(
		"OmsClientSocketSelector run method called with "
		+ "invalid selector, exiting.");
	    return;
	}
	
	mLog.debug("OmsClientSocketSelector entering Select loop");
	try {
	    while (mIsRunning) {
		select();
	    }
	} catch (Throwable t) {
	    mIsValid = false;
	    mLog.fatal("Caught Exception during Select loop", t);
	}

        // Whether the loop ends normally or by error, every socket still pending or registered is
        // stopped as failed so its owner is told. The copy is taken with the locks in the order
        // pending, then registered. stopCommunication is called outside the locks because it calls
        // unregister, which locks mRegisteredSockets again.
        List socketsToClose = null;

        synchronized (mPendingRegistrations) {
            synchronized (mRegisteredSockets) {
                socketsToClose = new ArrayList(mPendingRegistrations.size() +
                    mRegisteredSockets.size());
                socketsToClose.addAll(mPendingRegistrations);
                socketsToClose.addAll(mRegisteredSockets);
            }
        }

        Iterator iter = socketsToClose.iterator();
        while (iter.hasNext()) {
            OmsClientSocket ocs = (OmsClientSocket)iter.next();
	    ocs.stopCommunication(true);
	}

	if (mIsSingletonInstance) {
	    mLog.fatal("OmsClientSocketSelector exiting Select loop");
	}
	else {
	    mLog.debug("OmsClientSocketSelector exiting Select loop");
	}

	try {
	    mSelector.close();
	} catch (Throwable t) {
	    mLog.error("Failed to close selector: " + t);
	}

	// Only the shared selector clears the shared reference; a private one leaves it alone.
	synchronized (OmsClientSocketSelector.class) {
	    if (mInstance == this)
		mInstance = null;
	}
    }
    
    /**
     * Performs a select
     *
     */
    private void select() throws Exception {
	int n = 0;

	try {
	    n = mSelector.select();
	} catch (IOException ioe) {
	    /*	The select can throw an IOException that wraps
	     *  an EINTR error code, but this error code does not
	     *  mean the selector should terminate.
	     */
	    if (ioe.getMessage().equals("Interrupted system call")) {
		mLog.debug("Ignoring EINTR");
		return;
	    }
	    throw ioe;
	}

	// Queued interest changes are applied on every pass, even when no key is ready, because a bare
	// wakeup makes select return 0.
	Common.notifyWhenWritable(mSelector, mChannelsSetWritable);

	if (n > 0) {
	    processSelectedKeys();
	}

	try {
	    processPendingRegistrations();
	}
	catch (Exception e) {
	    // unhandled exception in processPendingRegistrations.  
	    // log and continue
	    mLog.error("Unhandled exception during processPendingRegistrations (" + e + ")");
	}

    }

    private void processSelectedKeys() {
	/*	Get an iterator over the set of selected keys
	 */
	Iterator it = mSelector.selectedKeys().iterator();

	while (it.hasNext()) {
	    /*	Get the selection key
	     */
	    SelectionKey key = (SelectionKey) it.next();

	    /*	Remove it from the list to indicate that it is being
	     *	processed.
	     */
	    it.remove();

	    if (key.isValid() && key.isReadable()) {
		OmsClientSocket ocs = (OmsClientSocket) key.attachment();
		ocs.readDataFromSocket();
	    }

	    // Check validity again because the read above may have stopped the socket and cancelled
	    // the key.
	    if (key.isValid() && key.isWritable()) {
		OmsClientSocket ocs = (OmsClientSocket) key.attachment();
		ocs.writeBufferedData();
	    }

	}
    }

    private void processPendingRegistrations() {
	List pendingReg = null;

	synchronized (mPendingRegistrations) {
	    if (mPendingRegistrations.isEmpty())
	        return;

	    // Copy and clear under the lock, then register outside it, so register() on other threads
	    // does not wait on channel registration.
	    pendingReg = new ArrayList(mPendingRegistrations);
	    mPendingRegistrations.clear();
	}

        Iterator iter = pendingReg.iterator();
        while (iter.hasNext()) {
            OmsClientSocket ocs = (OmsClientSocket)iter.next();
	    // A socket stopped before this point has already had its channel closed by unregister.
	    if (ocs.isRunning() == false) {
		// if the socket isn't running, we don't need to
		// unregister it becaue it was never registered.
		mLog.warn(
		    "Not registering OmsClientSocket with Selector: "
		    + "Socket not running");
	    }
	    else {
		try {
		    SocketChannel ch = ocs.getSocketChannel();
		    /* attach the attachment to the registration
		       to make it simpler for the
		       select loop to get back to associated
		       OmsClientSocket
		       */
		    ch.register(mSelector, SelectionKey.OP_READ, ocs);
		    synchronized (mRegisteredSockets) {
			mRegisteredSockets.add(ocs);
		    }
		}
		catch (Exception e) {
		    mLog.error("Could not register new OmsClientSocket with selector (" + e + ")");
		    // A socket that cannot be registered is stopped as failed, so its failure listener
		    // runs.
		    ocs.stopCommunication(true);
		}
	    }
	}
    }

}
