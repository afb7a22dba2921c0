/*
 * Serves one accepted server-side connection. Incoming text is split on the request delimiter, a
 * partial tail is kept across reads, and each complete request goes to the request handler
 * supplied by the superclass. Responses are written immediately through Common.writeDataToSocket;
 * if that returns true, write interest is enabled so writeBufferedData drains the queued rest.
 * close extends the superclass close by discarding partial input and queued output.
 */
package com.pelsalio.oms.infra.socket_comm;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class OmsGenericServerSocketHandler
    extends OmsServerSocketHandler {

    private static Logger mLog =
        Logger.getLogger(OmsGenericServerSocketHandler.class.getName());

    private static final String CLOSESOCKET = "closeSocket";

    /**
     * Unfinished text after the last delimiter; null when nothing is pending.
     */
    private String mSavedReadData = null;

    // Its own buffer, not the server's shared one, because it keeps the bytes of a character that
    // a read cut until the next read.
    private ByteBuffer mReadBuffer = ByteBuffer.allocateDirect(Common.BUFFER_SIZE);

    /**
     * Pending output guarded by its own monitor in close and writeBufferedData.
     */
    private List mBufferedWriteData = new LinkedList();
    
    public void close() {
        super.close();

        if (mSavedReadData != null) {
            mLog.warn("stopCommunication called with partial message received");
            mSavedReadData = null;
        }

        synchronized (mBufferedWriteData) {
            if (!mBufferedWriteData.isEmpty()) {
                mLog.warn("stopCommunication called with buffered data left to write");
                mBufferedWriteData.clear();
                mLog.debug("Waking up any threads that are waiting to write");
                // Wakes threads waiting on the queue's monitor after it is emptied.
                mBufferedWriteData.notifyAll();
            }
        }
    }


    /**
     * Reads into this handler's own mReadBuffer, not the buffer passed in. On
     * OmsSocketCommFailure, the request handler first receives a closeSocket command built here
     * with request number 0 and then the connection is closed. Any other exception only closes.
     */
    protected void readDataFromSocket(ByteBuffer readBuffer) {
        OmsServerSocketRequestHandler srh =
            getOmsServerSocketRequestHandler();

        try {
            List responses = new ArrayList();
            mSavedReadData = Common.readDataFromSocket(getSocketChannel(), mReadBuffer,
                getRequestDelimeter(), getCharset(), mSavedReadData, responses);
            
            Iterator iter = responses.iterator();
            while (iter.hasNext()) {
                srh.process(iter.next().toString(), this);
            }
        }
        catch (OmsSocketCommFailure e) {
            mLog.error("Caught " + e);
            String cmd =	"COMMAND=" + CLOSESOCKET + "::::PNUM=0::::$";
            srh.process(cmd , this);
            close();
        }
        catch (Exception e) {
            mLog.error("Caught " + e);
            close();
        }
    }
    
    /**
     * sendResponse
     *
     * @param	respMessage	Response message to send
     */
    public void sendResponse(String respMessage) throws OmsSocketCommFailure {

        SocketChannel socketChannel = getSocketChannel();
        // A null channel is reported as a comm failure without trying to write.
        if (socketChannel == null) {
            throw new OmsSocketCommFailure("Socket channel is no longer valid");
        }

        try {
            boolean needSelect = Common.writeDataToSocket(
                socketChannel, respMessage, getCharset(), mBufferedWriteData);
            if (needSelect) {
                notifyWhenWritable(true);
            }
        }
        catch (Exception e) {
            String msg = "sendResponse: Caught Exception from "
		+ Common.safeToStr(socketChannel);
    	    mLog.error(msg, e);
    	    close();
    	    throw new OmsSocketCommFailure(e, msg);
        }
    }
    
    /**
     * Called when the channel is writable. After the queue is written out, write interest is
     * turned off so the selector stops reporting it.
     */
    public void writeBufferedData() {
        synchronized (mBufferedWriteData) {
            try {
                Common.writeBufferedData(getSocketChannel(), mBufferedWriteData);
            }
            catch (Exception e) {
                mLog.error("Could not write remaining data to " +
                    Common.safeToStr(getSocketChannel()) + " (" + e + ")");
                close();
            }
            if (mBufferedWriteData.isEmpty()) {
        	notifyWhenWritable(false);
            }
        }
    }
}
