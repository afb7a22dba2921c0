/*
 * Accepts TCP connections on one port and serves all of them from a single non-blocking selector
 * thread, passing each connection's read and write readiness to its own handler. The constructor
 * opens and binds the listening channel, startCommunication starts the select thread once, and
 * stopCommunication closes every handler and the listening channel, then wakes the selector so the
 * loop sees mIsRunning is false. Handlers on other threads request write readiness through
 * notifyWhenWritable, which records the request in a shared map and wakes the selector; after each
 * select the loop passes that map to Common.notifyWhenWritable. An instance runs once only: after
 * stopping, canStart stays false.
 */
package com.pelsalio.oms.infra.socket_comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

// This is the request/response socket handling using Java classes.

// Note to developers:
//  Canonical methods that other classes may need should NEVER be
//  synchronized to allow for calls to the Selector wakeup methods
//  to interrupt any Select loop or blocking IO.

public class
OmsServerSocket
    implements Runnable
{
    private static Logger mLog = Logger.getLogger(OmsServerSocket.class.getName());

    /**
     * One direct buffer is handed to every connection's handler (OmsGenericServerSocketHandler
     * reads into its own); only the select thread reads into it, so a handler must not keep its
     * contents past readDataFromSocket.
     */
    private ByteBuffer mReadBuffer = ByteBuffer.allocateDirect(Common.BUFFER_SIZE);

    private final String mName;
    private Selector mSelector;
    /**
     * Handlers of accepted connections, in acceptance order; other threads get copies through
     * getSerSocketHandlerList rather than the list itself.
     */
    private Vector mSSHList = new Vector();
    private ServerSocketChannel mChannel;
    private ServerSocket mServerSocket;
    private OmsSocketFailureListner mOSFListner;
    private OmsSocketConnectListener mSCListener;
    /**
     * Pending write-notification requests keyed by channel, written by any thread under the map's
     * lock and passed on by the select thread; a later put for the same channel replaces an
     * earlier one.
     */
    private Map mChannelsSetWritable = new HashMap(10);
    /**
     * Both flags are volatile because the select thread and the callers of start, stop and
     * isRunning read them from different threads.
     */
    private volatile boolean mHasBeenStarted = false;
    private volatile boolean mIsRunning = false;

    private final static int DEFAULT_SO_TIMEOUT = 10000;

    public
    OmsServerSocket(String name, int portNumber, int soTimeout)
        throws OmsSocketCommFailure
    {
        try {
            mName = name;

            mLog.debug("Opening Selector");
            mSelector = Selector.open();

            mChannel = ServerSocketChannel.open();
            mChannel.configureBlocking(false);
            mChannel.register(mSelector, SelectionKey.OP_ACCEPT);

            mServerSocket = mChannel.socket();
            // Binding happens after registration, so a failed bind lands in the catch below with
            // both the channel and the selector already open.
            mServerSocket.bind(new InetSocketAddress(portNumber));

            mServerSocket.setSoTimeout(soTimeout);

            if (mLog.isDebugEnabled()) {
                mLog.debug("Opened " + Common.safeToStr(mServerSocket));
            }
        }
        catch (Exception e) {
            String msg = "Caught Exception creating server socket \"" + name + '"' +
                " on port " + portNumber;

            mLog.error(msg + " (" + e + ')');
            // The channel and selector opened before the failure are closed again.
            try {
                if (mChannel != null) {
                    mChannel.close();
                }
                if (mSelector != null) {
                    mSelector.close();
                }
            }
            catch (Exception ex) {
                mLog.error("Caught Exception closing failed server socket (" + ex + ')');
            }
            // The original exception becomes the cause, so OmsSocketCommFailure.getMessage shows
            // it in parentheses after this text.
            throw new OmsSocketCommFailure(e, msg);
        }
    }

    public
    OmsServerSocket(String name, int portNumber)
        throws OmsSocketCommFailure
    {
        // Uses the 10000 ms server socket timeout.
        this(name, portNumber, DEFAULT_SO_TIMEOUT);
    }

    public void
    setOmsSocketFailureListner(OmsSocketFailureListner listner)
    {
        mOSFListner = listner;
    }

    public void
    setOmsSocketConnectListener(OmsSocketConnectListener scl)
    {
        mSCListener = scl;
    }

    /**
     * Returns a snapshot, so callers can iterate while handlers remove themselves;
     * stopCommunication depends on this because each handler's close calls back into remove, which
     * would change a list being iterated.
     */
    public Vector
    getSerSocketHandlerList()
    {
        Vector retval;

        synchronized(mSSHList) {
            retval = new Vector(mSSHList.size());
            retval.addAll(mSSHList);
        }

        return retval;
    }

    /**
     * Returns false when the handler was not registered, which the handler logs as a warning; the
     * null check guards against a selector already closed by run's finally block.
     */
    public synchronized boolean
    remove(OmsServerSocketHandler ossh)
    {
        boolean retval = mSSHList.remove(ossh);

        if (mSelector != null) {
            // Wake the selector so it notices the change.
            mSelector.wakeup();
        }

        return retval;
    }

    public boolean
    canStart()
    {
        return (!mHasBeenStarted);
    }

    public boolean
    isRunning()
    {
        return mIsRunning;
    }

    /**
     * One-shot: a second call only logs an error, and the new thread runs the select loop in
     * run().
     */
    public synchronized void
    startCommunication()
    {
        if (mLog.isDebugEnabled()) {
            mLog.debug("startCommunication " + Common.safeToStr(mServerSocket));
        }

        if (mHasBeenStarted) {
            mLog.error("Attempting to start an OmsServerSocket that has already run");
        }
        else {
            mHasBeenStarted = true;
            mIsRunning = true;
            new Thread(this, "OmsServerSocketWorker").start();
        }
    }

    public void
    stopCommunication()
    {
        stopCommunication(false);
    }

    /**
     * The failure listener is told only when socketFailed is true and the server is still running;
     * a second stop only logs an error.
     */
    synchronized void
    stopCommunication(boolean socketFailed)
    {
        if (mLog.isDebugEnabled()) {
            mLog.debug("stopCommunication(" + socketFailed + ") " + Common.safeToStr(mServerSocket));
        }

        if (mIsRunning) {
            if (socketFailed) {
                if (mOSFListner != null) {
                    mOSFListner.notifyFailure();
                }
            }

            // Cleared before the selector is woken, so the loop's while test fails on its next
            // pass and the thread exits.
            mIsRunning = false;

            Vector sshList = getSerSocketHandlerList();
            Iterator iter = sshList.iterator();

            while (iter.hasNext()) {
                OmsServerSocketHandler osh = (OmsServerSocketHandler)iter.next();

                osh.close();
            }

            try {
                mChannel.close();
            }
            catch (Exception e) {
                mLog.error("Error closing ServerSocketChannel", e);
            }

            mChannel = null;
            mServerSocket = null;

            if (mSelector != null) {
                mSelector.wakeup();
            }
        }
        else {
            mLog.error("Attempting to stop an already-stopped OmsServerSocket");
        }
    }

    /**
     * Package-private entry for handlers; if a handler asks for true and then false before select
     * returns, only false remains in the map.
     */
    void
    notifyWhenWritable(SocketChannel channel, boolean notify)
    {
        synchronized(mChannelsSetWritable) {
            mChannelsSetWritable.put(channel, Boolean.valueOf(notify));
        }

        // Wake selector so that it stops blocking and exits from select() so
        // that it can process the desired change in the notification state.
        mSelector.wakeup();
    }

    // When you create a thread to call the run method, be sure
    // to name the thread so it won't confuse people.
    public void
    run()
    {
        if (mSelector == null) {
            mLog.error("OmsServerSocket run method called with invalid selector, exiting.");
        }
        else {
            mLog.debug("OmsServerSocket entering Select loop");

            try {
                try {
                    // A wakeup from remove, stop or notifyWhenWritable makes select return 0,
                    // which skips key handling but still applies pending write requests.
                    while (mIsRunning) {
                        int n = 0;

                        try {
                            n = mSelector.select();
                        }
                        catch (IOException ioe) {
                            // Only an interrupted system call is retried; continue re-tests
                            // mIsRunning, and any other IOException leaves the loop through the
                            // outer catch.
                            if (ioe.getMessage().equals("Interrupted system call")) {
                                // This happens when the thread is interrupted
                                // while it's blocked in select().
                                mLog.debug("Ignoring EINTR");
                                continue;
                            }
                            else {
                                // Need to exit the Select loop and die.
                                throw ioe;
                            }
                        }

                        Common.notifyWhenWritable(mSelector, mChannelsSetWritable);

                        if (n != 0) {
                            Iterator it = mSelector.selectedKeys().iterator();

                            while (it.hasNext()) {
                                SelectionKey key = (SelectionKey)it.next();

                                // The selector never clears its selected-key set itself, so
                                // without this removal the same key would be reported again on the
                                // next pass.
                                it.remove();

                                // Each test checks isValid first because handling one readiness,
                                // such as a read that closes the connection, can cancel the key,
                                // and the readiness tests throw CancelledKeyException on a
                                // cancelled key.
                                if (key.isValid() && key.isAcceptable()) {
                                    // Accept the new connection
                                    ServerSocketChannel server = (ServerSocketChannel)key.channel();
                                    // accept can return null when no connection is pending;
                                    // doClientProcess ignores a null channel.
                                    SocketChannel channel = server.accept();

                                    doClientProcess(channel);
                                }

                                if (key.isValid() && key.isReadable()) {
                                    OmsServerSocketHandler ssh = (OmsServerSocketHandler)key.attachment();

                                    // The shared direct buffer is passed to the handler on this
                                    // thread only.
                                    ssh.readDataFromSocket(mReadBuffer);
                                }

                                if (key.isValid() && key.isWritable())
                                {
                                    OmsServerSocketHandler ssh = (OmsServerSocketHandler)key.attachment();

                                    ssh.writeBufferedData();
                                }
                            }
                        }
                    }
                }
                catch (Throwable t) {
                    mLog.error("Caught Exception during Select loop (" + t + ')');
                }
            }
            finally {
                // Still running here means the loop ended on an error rather than a stop, so the
                // server stops itself with socketFailed true to reach the failure listener.
                if (mIsRunning) {
                    stopCommunication(true);
                }

                try {
                    mLog.debug("Closing Selector");

                    // Held under the same lock as remove and stopCommunication, so their null
                    // check and wakeup cannot interleave with the close and the nulling.
                    synchronized(this) {
                        mSelector.close();
                        mSelector = null;
                    }
                }
                catch (Exception e) {
                    mLog.error("Caught Exception closing Selector (" + e + ')');
                }
            }

            mLog.debug("OmsServerSocket exiting Select loop");
        }
    }

    private void
    doClientProcess(SocketChannel channel)
    {
        if (channel != null) {
            try {
                // A channel must be non-blocking before it can register with a selector; the
                // factory then configures the socket from system properties prefixed with this
                // server's name.
                channel.configureBlocking(false);

                Socket socket = channel.socket();

                if (mLog.isDebugEnabled()) {
                    mLog.debug("Accepted " + socket);
                }

                OmsServerSocketHandler ssh = OmsServerSocketHandlerFactory.getServerSocketHandler(
                    channel, mName);

                ssh.setOmsServerSocket(this);
                ssh.setOmsSocketConnectListener(mSCListener);
                // The handler is stored both in the list and as the key's attachment; the select
                // loop reads the attachment to route readable and writable events to it.
                mSSHList.addElement(ssh);
                channel.register(mSelector, SelectionKey.OP_READ, ssh);

                // The listener is read back from the handler, so a handler that replaces its
                // listener changes who receives the connect event.
                OmsSocketConnectListener scl = ssh.getOmsSocketConnectListener();

                if (scl != null) {
                    scl.connected(socket);
                }
            }
            catch (Exception e) {
                // Any failure while building or registering the handler closes the accepted
                // channel.
                mLog.error("Caught Exception while creating OmsServerSocketHandler" +
                    " for " + channel.socket() + " (" + e + ')');

                try {
                    channel.close();
                }
                catch (Exception ex) {
                    mLog.error("Caught Exception closing channel (" + ex + ')');
                }
            }
        }
    }
}

// end of file OmsServerSocket.java
