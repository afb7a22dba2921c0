/*
 * Abstract base for one accepted connection. The factory gives each instance its channel, request
 * handler, delimiter and charset, and the server then gives it a back reference. Subclasses do the
 * reading, response sending and buffered writing. Identity comes from a per-instance id drawn from
 * a static counter, so the server's list can find a handler by equals; close tells the connect
 * listener, closes the channel and deregisters from the server.
 */
package com.pelsalio.oms.infra.socket_comm;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

// Note to developers:
//  Canonical methods that other classes may need should NEVER be
//  synchronized to allow for calls to the Selector wakeup methods
//  to interrupt any Select loop or blocking IO.

public abstract class
OmsServerSocketHandler
{
    private SocketChannel mChannel;
    private OmsServerSocket mOSS;
    private OmsServerSocketRequestHandler mSSRH;
    private OmsSocketConnectListener mSCListener;
    private String mRequestDelimeter;
    private String mCharsetName;
    private Charset mCharset;
    /**
     * Instances get ids "1", "2", "3" and so on in construction order.
     */
    private String mId = String.valueOf(mCounter++);

    private static int mCounter = 1;
    private static Logger mLog = Logger.getLogger(OmsServerSocketHandler.class.getName());

    public final static int DEFAULT_SO_TIMEOUT = 60000;
    public final static boolean DEFAULT_SO_KEEPALIVE = true;
    public final static boolean DEFAULT_TCP_NODELAY = true;

    public String
    getId()
    {
        return mId;
    }

    public int
    hashCode()
    {
        return mId.hashCode();
    }

    /**
     * Two handlers are equal only when their ids match, which, with ids drawn from the counter,
     * means the same instance; the server's list removal relies on this.
     */
    public boolean
    equals(Object obj)
    {
        if (!(obj instanceof OmsServerSocketHandler)) {
            return false;
        }

        OmsServerSocketHandler ssh = (OmsServerSocketHandler)obj;
        boolean flag = false;

        if (ssh.mId.equals(mId)) {
            flag = true;
        }

        return flag;
    }

    protected abstract void
    readDataFromSocket(ByteBuffer readBuffer);

    public abstract void
    sendResponse(String rspMessage)
        throws OmsSocketCommFailure;

    public abstract void
    writeBufferedData();

    /**
     * The listener is told before the channel closes so it can still read the socket. Nulling the
     * channel makes a repeat call skip both steps, although remove still runs each time and the
     * repeat logs a warning.
     */
    public void
    close()
    {
        try {
            if (mChannel != null) {
                OmsSocketConnectListener scl = getOmsSocketConnectListener();

                if (scl != null) {
                    scl.disconnected(mChannel.socket());
                }

                if (mLog.isDebugEnabled()) {
                    mLog.debug("Closing " + Common.safeToStr(mChannel.socket()));
                }

                mChannel.close();
                mChannel = null;
            }
        }
        catch (Exception e) {
            mLog.error("Error closing OmsServerSocketHandler " + mId, e);
        }

        remove();
    }

    public void
    setOmsServerSocket(OmsServerSocket oss)
    {
        mOSS = oss;
    }

    /**
     * Needs setOmsServerSocket to have been called first; a false return means the server no
     * longer listed this handler.
     */
    public void
    remove()
    {
        mLog.debug("remove called");

        if (!mOSS.remove(this)) {
            mLog.warn("Attempting to remove an unregistered OmsServerSocketHandler");
        }
    }

    public void
    setSocketChannel(SocketChannel channel)
    {
        mChannel = channel;
    }

    public SocketChannel
    getSocketChannel()
    {
        return mChannel;
    }

    public void
    setOmsServerSocketRequestHandler(OmsServerSocketRequestHandler ssrh)
    {
        mSSRH = ssrh;
    }

    public OmsServerSocketRequestHandler
    getOmsServerSocketRequestHandler()
    {
        return mSSRH;
    }

    public void
    setOmsSocketConnectListener(OmsSocketConnectListener scl)
    {
        mSCListener = scl;
    }

    public OmsSocketConnectListener
    getOmsSocketConnectListener()
    {
        return mSCListener;
    }

    public void
    setRequestDelimeter(String delimeter)
    {
        mRequestDelimeter = delimeter;
    }

    public String
    getRequestDelimeter()
    {
        return mRequestDelimeter;
    }

    /**
     * The Charset is resolved once here so getCharset does no lookup; Charset.forName throws for a
     * name it does not know.
     */
    public void
    setCharsetName(String charsetName)
    {
        mCharsetName = charsetName;
        mCharset = Charset.forName(mCharsetName);
    }

    public String
    getCharsetName()
    {
        return mCharsetName;
    }

    public Charset
    getCharset()
    {
        return mCharset;
    }

    /**
     * The change takes effect on the server's select thread after its next wakeup, not during this
     * call.
     */
    protected void
    notifyWhenWritable(boolean notify)
    {
        mOSS.notifyWhenWritable(mChannel, notify);
    }
}

// end of file OmsServerSocketHandler.java
