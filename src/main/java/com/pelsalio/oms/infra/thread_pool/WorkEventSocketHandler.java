package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.socket_comm.OmsClientSocket;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocketResponseHandler;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.Marshaller;

class WorkEventSocketHandler
    implements WorkEventHandler, OmsClientSocketResponseHandler
{

	private static Logger myLogger 
    	= Logger.getLogger(WorkEventSocketHandler.class);

    private static final String DELIMITER = "$";

    private OmsClientSocket _socket = null;

    /**
     * Connects to the monitor listening at host:port. Without a connection the events are only
     * logged at debug level.
     */
    public WorkEventSocketHandler(String host, String port)
    {
        try
        {
            _socket = new OmsClientSocket(host, Integer.parseInt(port), this,
                                          OmsClientSocket.DEFAULT_SO_TIMEOUT, DELIMITER);
            _socket.startCommunication();
        }
        catch(Exception e)
        {
            myLogger.error("Cannot connect to the work event monitor at " + host + ":" + port, e);
        }
    }

    /**
     * Sends the event as the XML that Castor marshals from it, followed by the delimiter.
     */
    public void processEvent(Object event)
    {
        if(myLogger.isDebugEnabled())
            myLogger.debug(event);
        if(_socket == null || !_socket.isRunning())
            return;
        try
        {
            StringWriter writer = new StringWriter(1024);
            Marshaller.marshal(event, writer);
            _socket.sendRequest(writer.toString() + DELIMITER);
        }
        catch(Exception e)
        {
            myLogger.error("Cannot send work event " + event, e);
        }
    }

    /**
     * The monitor sends nothing back that this handler needs.
     */
    public void process(OmsClientSocket socket, String respMsg)
    {
    }
}
