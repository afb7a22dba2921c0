/*
 * Builds and configures a handler for a freshly accepted channel from system properties whose
 * names are the key prefix followed by fixed suffixes. For example, with key "orders" the handler
 * class comes from "orders_SERVER_SOCKET_HANDLER_CLASS_NAME". Both the handler class and the
 * request handler class are loaded by name through no-argument constructors. The delimiter is
 * required, while the charset, timeout, keep-alive and no-delay settings fall back to defaults.
 */
package com.pelsalio.oms.infra.socket_comm;

import com.pelsalio.oms.core.OmsCharSet;

import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class
OmsServerSocketHandlerFactory
{
    private static Logger mLog = Logger.getLogger(OmsServerSocketHandlerFactory.class.getName());

    private final static String _SSH_CLASS_NAME = "_SERVER_SOCKET_HANDLER_CLASS_NAME";
    private final static String _RH_POLL_TIME   = "_REQUEST_HANDLER_POLL_TIME";
    private final static String _RH_CHARSET     = "_REQUEST_HANDLER_CHARSET";
    private final static String _RH_CLASS_NAME  = "_REQUEST_HANDLER_CLASS_NAME";
    private final static String _RH_DELIMETER   = "_REQUEST_DELIMETER";
    private final static String _RH_TIMEOUT     = "_REQUEST_HANDLER_TIMEOUT";
    private final static String _RH_KEEPALIVE   = "_REQUEST_HANDLER_KEEPALIVE";
    private final static String _RH_TCP_NODELAY = "_REQUEST_HANDLER_TCP_NODELAY";

    // "key" is the prefix of the system properties that configure the handler.
    public static OmsServerSocketHandler
    getServerSocketHandler(SocketChannel channel, String key)
        throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, SocketException, OmsSocketCommFailure, 
            NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {
        //Provides the client socket 
        Socket socket = channel.socket();
        
        //Gets the Socket Handler Class Name
        String sshClassName = System.getProperty(key + _SSH_CLASS_NAME);

        if(mLog.isDebugEnabled())
            mLog.debug("SSHClassName::" + sshClassName);
        
        //Creates the Server Socket Handler
        OmsServerSocketHandler ssh = (OmsServerSocketHandler)Class.forName(sshClassName).getDeclaredConstructor().newInstance();

        //Sets the channel on the handler
        ssh.setSocketChannel(channel);

        //Gets the Request Handler Class Name
        String rhClassName  = System.getProperty(key + _RH_CLASS_NAME);

        if(mLog.isDebugEnabled())
            mLog.debug("RHClassName::" + rhClassName);
        
        //Sets Server Request Handler to SocketHandler in order perform request and response operation through socket
        OmsServerSocketRequestHandler ssrh = (OmsServerSocketRequestHandler)Class.forName(rhClassName).getDeclaredConstructor().newInstance();
        ssh.setOmsServerSocketRequestHandler(ssrh);

        //Set the request delimeter
        String rhDelimeter = System.getProperty(key + _RH_DELIMETER);
        
        if(mLog.isDebugEnabled())
            mLog.debug("RHDelimeter::" + rhDelimeter);

        // A missing delimiter aborts the build after both objects exist; the server's
        // doClientProcess then closes the channel.
        if (rhDelimeter == null) {
            throw new OmsSocketCommFailure("Missing Request Handler Delimeter");
        }
        ssh.setRequestDelimeter(rhDelimeter);

        //Char Set Encoding
        String rhCharSet  = System.getProperty(key + _RH_CHARSET);

        if (rhCharSet != null) {
            ssh.setCharsetName(rhCharSet);
        }
        else {
            // Falls back to the charset encoding from OmsCharSet.
            ssh.setCharsetName(OmsCharSet.getEncoding());
        }
        
        //Request Handler TimeOut
        String rhTimeout = System.getProperty(key + _RH_TIMEOUT);
        int timeout = OmsServerSocketHandler.DEFAULT_SO_TIMEOUT;

        if (rhTimeout != null) {
            // The value is in milliseconds, and 0 means no timeout; text that is not a number
            // throws NumberFormatException, which the server's catch of Exception handles.
            timeout = Integer.parseInt(rhTimeout);
        }

        socket.setSoTimeout(timeout);

        //Request Handler keepAlive
        boolean ka = OmsServerSocketHandler.DEFAULT_SO_KEEPALIVE;
        String rhKeepAlive = System.getProperty(key + _RH_KEEPALIVE);

        if (rhKeepAlive != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such
            // as "yes" turns the option off.
            ka = Boolean.parseBoolean(rhKeepAlive);
        }
        socket.setKeepAlive(ka);

        //Request Handler TCP no-delay
        boolean noDelay = OmsServerSocketHandler.DEFAULT_TCP_NODELAY;
        String rhTCPNoDelay = System.getProperty(key + _RH_TCP_NODELAY);

        if (rhTCPNoDelay != null) {
            noDelay = Boolean.parseBoolean(rhTCPNoDelay);
        }
        socket.setTcpNoDelay(noDelay);

        return ssh;
    }
}

// end of file OmsServerSocketHandlerFactory.java
