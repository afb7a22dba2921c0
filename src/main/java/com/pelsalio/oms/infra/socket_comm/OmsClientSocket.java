/*
 * Runs one client TCP connection whose reads and writes are driven by an OmsClientSocketSelector
 * worker thread. startCommunication queues the socket with the selector. After that, the worker
 * calls readDataFromSocket, which splits incoming text on the response delimiter and passes each
 * complete message to the response handler. Any unfinished tail is carried to the next read.
 * sendRequest writes on the caller's thread; when Common.writeDataToSocket returns true, the
 * selector is asked for write readiness so that writeBufferedData can later drain the queued
 * output. An instance starts at most once, and stopCommunication closes the channel, discards
 * pending data and tells the listeners.
 */
package com.pelsalio.oms.infra.socket_comm;

import com.pelsalio.oms.core.OmsCharSet;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class OmsClientSocket {

    private static Logger mLog = Logger.getLogger(OmsClientSocket.class.getName());

    /**
     * One direct buffer reused by every read; readDataFromSocket is only invoked from the selector
     * worker.
     */
    private ByteBuffer mReadBuffer = ByteBuffer.allocateDirect(Common.BUFFER_SIZE);

    /**
     * Text received after the last delimiter, prepended to the next read; null when no partial
     * message is pending.
     */
    private String mSavedReadData = null;

    /**
     * Output that could not be written at once; it is touched by caller and worker threads, and
     * every access here holds the list's own monitor.
     */
    private List mBufferedWriteData = new LinkedList();

    private Object mAttachment = null;

    private final String mResponseDelimeter;
    private final String mCharSetName;
    private final Charset mCharset;
    private final OmsClientSocketResponseHandler mRH;

    private Socket mSocket;
    private SocketChannel mChannel;

    private OmsClientSocketSelector mOmsSelector;

    private OmsSocketFailureListner mOSFListner;

    private OmsSocketConnectListener mSCListener;

    /**
     * mHasBeenStarted never returns to false, so a stopped socket cannot be restarted; mIsRunning
     * goes false on stop.
     */
    private volatile boolean mHasBeenStarted = false;
    private volatile boolean mIsRunning = false;

    public static final int DEFAULT_SO_TIMEOUT = 60000;  //60 sec. default timeout

    /**
     * The connect happens before configureBlocking(false), so it blocks until the connection
     * succeeds or fails. With ownSelector true the socket gets a private selector and worker
     * thread; otherwise it uses the shared one.
     */
    public OmsClientSocket(String host,
			   int portNumber,
			   OmsClientSocketResponseHandler rh,
			   int timeout,
			   boolean ownSelector,
			   String respDelimeter,
			   String charSetName)
	               throws OmsSocketCommFailure
    {    
	try {
	    mRH = rh;
	    mResponseDelimeter = respDelimeter;
            mCharSetName = charSetName;
	    // An unknown or unsupported charset name throws here, before any channel is opened, and
	    // goes to the catch block.
	    mCharset = Charset.forName(mCharSetName);
	    if (ownSelector)
		mOmsSelector = OmsClientSocketSelector.newInstance();
	    else 
		mOmsSelector = OmsClientSocketSelector.getInstance();

	    mChannel = SocketChannel.open();
	    mChannel.connect(new InetSocketAddress(host, portNumber));
	    mChannel.configureBlocking(false);
	    mSocket = mChannel.socket();
	    mSocket.setSoTimeout(timeout);
	    mSocket.setKeepAlive(true);
	    mSocket.setTcpNoDelay(true);
	    if (mLog.isDebugEnabled())
		mLog.debug("Opened "+Common.safeToStr(mSocket)+
			   "with "+mCharSetName);
	}
	catch (Exception io) {
	    String msg = "Caught Exception creating socket on ["
		+host+"/"+ portNumber+"]";
	    mLog.error(msg+ " (" +io+ ")");
	    // Close the opened channel, and end a private selector's worker, so a later setup failure
	    // does not leak them. A failure while closing is only logged, so the original cause is the
	    // one rethrown.
	    try {
                if (mChannel != null) {
                    mChannel.close();
                } 
                if (ownSelector && mOmsSelector != null) {
                    mOmsSelector.unregister(this);
                }
            } catch (Exception ex) {
                mLog.error("Caught Exception closing failed SocketChannel (" + ex + ")");
            }
	    throw new OmsSocketCommFailure(io, msg);
	}

    }

    public OmsClientSocket(String host,
			   int portNumber,
			   OmsClientSocketResponseHandler rh,
			   int timeout,
			   boolean ownSelector,
			   String respDelimeter)
	               throws OmsSocketCommFailure
    {    
        // Defaults the charset to OmsCharSet.getEncoding().
        this(host, portNumber, rh, timeout, ownSelector, respDelimeter, OmsCharSet.getEncoding());
    }

    public OmsClientSocket(String host,
			   int portNumber,
			   OmsClientSocketResponseHandler rh,
			   int timeout,
			   String respDelimeter)
	               throws OmsSocketCommFailure
    {    
	// Uses the shared selector and the default charset.
	this(host, portNumber, rh, timeout, false, respDelimeter,
             OmsCharSet.getEncoding());
    }

    /**
     * Sets a new attachment for this instance.
     *
     * @return	The previous attachment, possibly null
     */

    public final Object setAttachment(Object attachment) {
        Object retval = mAttachment;
        mAttachment = attachment;
        return retval;
    }

    /**
     * Returns the current attachment.
     *
     * @return	The attachment, possibly null
     */
    public final Object getAttachment() {
        return mAttachment;
    }

    public void setOmsSocketConnectListener(OmsSocketConnectListener scl) {
	mSCListener = scl;
    }

    public void setKeepAlive(boolean value) throws OmsSocketCommFailure {
	try {
	    mSocket.setKeepAlive(value);
	}
	catch (SocketException se) {
	    String msg = "setKeepAlive: Caught Exception from "
		+Common.safeToStr(mSocket);
	    mLog.error(msg, se);
	    throw new OmsSocketCommFailure(se, msg);
	}
    }

    public boolean getKeepAlive() throws OmsSocketCommFailure {
	try {
	    return mSocket.getKeepAlive();
	}
	catch (SocketException se) {
	    String msg = "getKeepAlive: Caught Exception from "
		+Common.safeToStr(mSocket);
	    mLog.error(msg, se);
	    throw new OmsSocketCommFailure(se, msg);
	}
    }

    public void setTcpNoDelay(boolean value) throws OmsSocketCommFailure {
	try {
	    mSocket.setTcpNoDelay(value);
	}
	catch (SocketException se) {
	    String msg = "setTcpNoDelay: Caught Exception from "
		+Common.safeToStr(mSocket);
	    mLog.error(msg, se);
	    throw new OmsSocketCommFailure(se, msg);
	}
    }

    public boolean getTcpNoDelay() throws OmsSocketCommFailure {
	try {
	    return mSocket.getTcpNoDelay();
	}
	catch (SocketException se) {
	    String msg = "getTcpNoDelay: Caught Exception from "
		+Common.safeToStr(mSocket);
	    mLog.error(msg, se);
	    throw new OmsSocketCommFailure(se, msg);
	}
    }

    public void setOmsSocketFailureListner(OmsSocketFailureListner listner) {
	mOSFListner = listner;
    }

    /**
     * A write failure stops the socket with socketFailed true. The failure listener therefore runs
     * before the exception reaches the caller.
     */
    public void sendRequest(String reqMsg) throws OmsSocketCommFailure {
	if (!isRunning()) {
	    throw new OmsSocketCommFailure("Socket is not running");
	}
	
	try {
	    // If another thread stopped the socket after the isRunning check, mChannel is null and the
	    // EOFException from writeToSocket takes the failure path; the stop call then only logs
	    // that it is already stopped.
	    writeToSocket(reqMsg);
	}
	catch (Exception e) {
	    String msg = "sendRequest: Caught Exception from "
		+Common.safeToStr(mSocket);
	    mLog.error(msg, e);
	    stopCommunication(true);
	    throw new OmsSocketCommFailure(e, msg);
	}
    }

    public synchronized boolean canStart() {
	return !mHasBeenStarted;
    }

    public synchronized boolean isRunning() {
	return mIsRunning;
    }

    /**
     * Registration completes later on the worker thread, so connected() may run before the channel
     * is actually selected for reads.
     */
    public synchronized void startCommunication() {
	if (mLog.isDebugEnabled())
	    mLog.debug("startCommunication "+Common.safeToStr(mSocket));
	if (mHasBeenStarted) {
	    mLog.error("Attempting to start an OmsClientSocket that has already run");
	    return;
	}

	mHasBeenStarted = true;
	mIsRunning = true;
	// The selector discards a socket that is no longer running when it gets to the queued
	// registration.
	mOmsSelector.register(this);
	if (mSCListener != null)
	    mSCListener.connected(mSocket);
    }

    /**
     * Passes false, so a deliberate stop never triggers the failure listener.
     */
    public void stopCommunication() {
	stopCommunication(false);
    }

    /**
     * Clearing mIsRunning first makes repeated or concurrent calls return early. unregister closes
     * the channel before the references are dropped.
     */
    synchronized void stopCommunication(boolean socketFailed) {
	if (mLog.isDebugEnabled())
	    mLog.debug("stopCommunication("+socketFailed+") "
		       + Common.safeToStr(mSocket));
	if (!mIsRunning) {
	    mLog.warn("Attempting to stop an already-stopped OmsClientSocket");
	    return;
	}
	mIsRunning = false;
	mOmsSelector.unregister(this);

	if (mSavedReadData != null) {
	    mLog.warn("stopCommunication called with partial message received");
	    mSavedReadData = null;
	}

        // This object's lock is already held, so the order is this object first and then the
        // queue, the same order writeBufferedData uses.
        synchronized (mBufferedWriteData) {
            if (!mBufferedWriteData.isEmpty()) {
                mLog.warn("stopCommunication called with buffered data left to write");
                mBufferedWriteData.clear();
                mLog.debug("Waking up any threads that are waiting to write");
                // Wakes any thread waiting on the queue's monitor now that the queue is empty.
                mBufferedWriteData.notifyAll();
            }
        }

	// null mChannel so we throw an END_OF_FILE exception if 
	// we attempt to send a message after the socket has exited
	Socket socket = mSocket;
	mChannel = null; 
	mSocket = null;

	if (socketFailed && mOSFListner != null)
	    mOSFListner.notifyFailure();

	// Receives the socket reference captured before the field was nulled.
	if (mSCListener != null)
	    mSCListener.disconnected(socket);
    }
    
    /**
     * Called by the selector worker thread when this (OmsClientSocket)
     * is registered and the SocketChannel has data to read
     */
    void readDataFromSocket() {
	// Common.readDataFromSocket returns the new unfinished tail, which replaces mSavedReadData.
	// Complete messages are processed in order on the selector thread. An exception from the read
	// or from the handler stops the socket as a failure.
	try {
	    List<String> responses = new ArrayList();
	    mSavedReadData = Common.readDataFromSocket(mChannel, mReadBuffer, mResponseDelimeter, mCharset,
                mSavedReadData, responses);
	
	    Iterator iter = responses.iterator();
	    while (iter.hasNext()) {
		process(iter.next().toString());
	    }
	}
	catch (Exception e) {
	    mLog.error("Caught " + e);
	    stopCommunication(true);
	}
    }
    
    /**
     * Returns null once stopCommunication has run.
     */
    SocketChannel getSocketChannel() {
	return mChannel;
    }
    
    private void writeToSocket(String msg) throws IOException {
	// A null channel means stopCommunication has already run.
	if (mChannel == null) {
	    throw new EOFException("Socket channel is no longer valid");
	}
	boolean needSelect = Common.writeDataToSocket(mChannel, msg, mCharset, mBufferedWriteData);
	if (needSelect) {
	    // Turns on write interest so that the selector calls writeBufferedData when the channel
	    // can accept more.
	    mOmsSelector.notifyWhenWritable(mChannel, true);
	}
    }
    
    /**
     * Called on the worker thread when the channel is writable. It takes this object's lock before
     * the queue's, in the same order as stopCommunication, which it calls when the write fails.
     */
    synchronized void writeBufferedData() {
        synchronized (mBufferedWriteData) {
            try {
                // On failure, stopCommunication runs while both locks are held, and the method
                // returns.
                Common.writeBufferedData(mChannel, mBufferedWriteData);
            }
            catch (Exception e) {
                mLog.error("Could not write remaining data to "
			    + Common.safeToStr(mSocket) + " (" + e + ")");
		stopCommunication(true);
		return;
            }
            // Once the queue is drained, write interest is switched off so that an idle writable
            // channel does not keep waking the selector.
            if (mBufferedWriteData.isEmpty()) {
		mOmsSelector.notifyWhenWritable(mChannel, false);
	    }
        }
    }
    
    //OmsClientSocketResponseHandler is responsible for applying
    //application logic to the response message
    private void process(String respMsg) {
	if (mLog.isDebugEnabled()) {
	    mLog.debug("Recieved Response message::" + SocketUtil.formatMessageForLog(respMsg));
	}
	// The handler receives this socket, so it can reply with sendRequest.
	mRH.process(this, respMsg);
    }
}
