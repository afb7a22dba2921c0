package com.pelsalio.oms.infra.socket_comm;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleServerSocket implements OmsServerSocketRequestHandler
{
	static Logger logger = LoggerFactory.getLogger(SimpleServerSocket.class);
    private static final String VALUE_SEPARATOR = "::::";
    private static final String REGISTER = "register";
    private static final String SHUTDOWN =  "shutdown";
    private static final String GO =  "go";
    private static final String SETTRACE =  "settrace";
    private static final String SETTRACERESP = "settrace"; 
    private static final String GETTRACE =  "gettrace";
    private static final String GETTRACERESP = "gettrace"; 
    private static final String CLOSESOCKET = "closeSocket";
    private static final String NAME = "name";
    private static final String PROCESS = "process";

    private static final String OTN_FM = "otn_fm";

    public static final String endMsg = "COMMAND=end::::$";
    
    private static Map<String, OmsServerSocketHandler> socketMaps = new HashMap<String, OmsServerSocketHandler>();
    private static Set<OmsServerSocketHandler> registeredSockets = new HashSet<OmsServerSocketHandler>();
    // Per target process, the clients waiting for its replies, in the order their requests went.
    private static Map<OmsServerSocketHandler, LinkedList<OmsServerSocketHandler>> incomingMaps = new HashMap<OmsServerSocketHandler, LinkedList<OmsServerSocketHandler>>();
    
	private static void usage()
	{
		System.err.println("Usage: SimpleServerSocket server portNumber ");
		System.exit(1);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2)
			usage();

		String hostName = args[0];
		int serverPort = Integer.parseInt(args[1]);
		 
 	    System.setProperty(hostName + "_SERVER_SOCKET_HANDLER_CLASS_NAME", 
			      		"com.pelsalio.oms.infra.socket_comm.OmsGenericServerSocketHandler");
 	    
 	    System.setProperty(hostName + "_REQUEST_HANDLER_CLASS_NAME", 
			      		"com.pelsalio.oms.infra.socket_comm.SimpleServerSocket");
 	    
		System.setProperty(hostName + "_REQUEST_DELIMETER", "$");
		System.setProperty(hostName + "_REQUEST_HANDLER_TIMEOUT", "60000");
  	    
  	    OmsServerSocket oss = new OmsServerSocket(hostName, serverPort);
  	    oss.startCommunication();
	}
	
	
	public SimpleServerSocket()
	{
		logger.debug("Created new SimpleServerSocket");
	}
	
	@Override
	public void process(String msg,  OmsServerSocketHandler ssh){

		try
		{
			logger.debug("Simple Server Socket: Received : {} on {} ", msg , ssh);
			handleMessage(ssh,msg);
		}
		catch (Exception e)
		{
			logger.error("Send Failure: ", e);
		}
	}

	private void handleMessage(OmsServerSocketHandler ssh, String msg) throws Exception {
		
	    Map<String,String> msgTokens = parseCommand(msg);

	    switch (msgTokens.get("COMMAND")) {
	    case REGISTER:
	    	saveRegistration(ssh, msgTokens);
	    	break;
	    case SETTRACE:
	    	setTrace(ssh, msg, msgTokens);
	    	break;
	    case GETTRACE:
	    	getTrace(ssh, msg,msgTokens);
	    	break;
	    case CLOSESOCKET:
	    	closeSocket(ssh);
	    	break;
	    case SHUTDOWN:
	    	shutdown(ssh, msg, msgTokens);
	    	break;
	    default:
	    	ssh.sendResponse(msg);
	    	break;
	    }
	}

	private void sendTraceResp(OmsServerSocketHandler ssh, String msg,
			Map<String, String> msgTokens) {
		
	}

	private void setTrace(OmsServerSocketHandler ssh, String msg, Map<String, String> msgTokens) throws OmsSocketCommFailure {
		if(msgTokens != null && msgTokens.containsKey(PROCESS))
		{
			if(!registeredSockets.contains(ssh))
			{
				String targetProcess = msgTokens.get(PROCESS);
				logger.debug("setTrace received for target {} on {} ", targetProcess, ssh);
				
				//If target is registered in the map, then send to its socket handler.
				OmsServerSocketHandler targetSsh = socketMaps.get(targetProcess);
				if(targetSsh == null )
				{
					logger.error("Target Process has not registered");
					return;
				}
				// Save the transaction to match with the corresponding response.
				awaitReply(targetSsh, ssh);
				targetSsh.sendResponse(msg);
				logger.debug("Sent {} to process {}", msg, targetProcess);
				
			}
		}
		else
		{
			if(msgTokens != null && registeredSockets.contains(ssh))
			{
				// if this is found in value check the appropriate corresponding sockets and sent a response back.
				OmsServerSocketHandler originator = nextWaiting(ssh);
				if(originator != null)
				{
					originator.sendResponse(msg);
					logger.debug("Relayed Response:");
				}
				else
				{
					logger.error("No corresponding client.");
				}
			}
		}
		
	}

	private void getTrace(OmsServerSocketHandler ssh, String msg, Map<String, String> msgTokens) throws OmsSocketCommFailure
	{
		if(msgTokens != null && msgTokens.containsKey(PROCESS))
		{
			if(!registeredSockets.contains(ssh)) // Any client sends a getTrace command to any processes.
			{
				String targetProcess = msgTokens.get(PROCESS);		
				logger.debug("getTrace received for target {} on {} ", targetProcess, ssh);
				
				//If target is registered in the map, then send to its socket handler.
				OmsServerSocketHandler targetSsh = socketMaps.get(targetProcess);
				if(targetSsh == null )
				{
					logger.error("Target Process has not registered");
					return;
				}
			
				// Save the transaction to match with the corresponding response.
				awaitReply(targetSsh, ssh);
				targetSsh.sendResponse(msg);
				logger.debug("Sent {} to process {}", msg, targetProcess);
				
			}
			else
			{
				// if this is found in value check the appropriate corresponding sockets and sent a response back.
				OmsServerSocketHandler originator = nextWaiting(ssh);
				if(originator != null)
				{
					originator.sendResponse(msg);
					logger.debug("Relayed Response:");
				}
				else
				{
					logger.error("No corresponding client.");
				}
				
			}
		}
	}
	
	// Find the process registered for this socket handler; if it is otn_fm, remove its pid file.
	// The closed handler is then dropped from the registrations and the pending replies.
	private void closeSocket(OmsServerSocketHandler ssh)
	{
		String processName = null;	
		for(Map.Entry<String, OmsServerSocketHandler> entry : socketMaps.entrySet())
		{
			if(entry.getValue() == ssh)
			{
				processName = entry.getKey();
				break;
			}
		}
		
		if( processName != null && processName.equals(OTN_FM) )
		{
			removePidFile(OTN_FM);
		}
		socketMaps.values().removeIf(h -> h == ssh);
		registeredSockets.remove(ssh);
		incomingMaps.remove(ssh);
	}

	private void shutdown(OmsServerSocketHandler ssh, String msg,
			Map<String, String> msgTokens) throws OmsSocketCommFailure {
		
		String failedResponse = "COMMAND=shutdown::::PNUM=1::::PNAME=status::::PVALUE=0::::$";
		if(msgTokens != null && msgTokens.containsKey(PROCESS))
		{
			if(!registeredSockets.contains(ssh)) // Any client sends a shutdown command to any processes.
			{
				String targetProcess = msgTokens.get(PROCESS);		
				logger.debug("shutdown received for target {} on {} ", targetProcess, ssh);
				
				//If target is registered in the map, then send to its socket handler.
				OmsServerSocketHandler targetSsh = socketMaps.get(targetProcess);
				if(targetSsh == null )
				{
					logger.error("Target Process has not registered");
					ssh.sendResponse(failedResponse);
					return;
				}
			
				// Save the transaction to match with the corresponding response.
				awaitReply(targetSsh, ssh);
				try
				{
					targetSsh.sendResponse(msg);
				}
				catch (OmsSocketCommFailure e)
				{
					incomingMaps.get(targetSsh).removeLastOccurrence(ssh);
					ssh.sendResponse(failedResponse);
					return;
				}
				logger.debug("Sent {} to process {}", msg, targetProcess);
				
			}
		}
		else
		{
			if(msgTokens != null && registeredSockets.contains(ssh))
			{
				// if this is found in value check the appropriate corresponding sockets and sent a response back.
				OmsServerSocketHandler originator = nextWaiting(ssh);
				if(originator != null)
				{
					originator.sendResponse(msg);
					logger.debug("Relayed Response:");
				}
				else
				{
					logger.error("No corresponding client.");
				}
			}
		}
	}

	private void saveRegistration(OmsServerSocketHandler ssh,
			Map<String, String> msgTokens) {
		if(msgTokens != null && msgTokens.containsKey(NAME))
		{
			String targetProcessName = msgTokens.get(NAME);
			socketMaps.put(targetProcessName, ssh);
			// Save the registered list.
			registeredSockets.add(ssh);
			logger.debug("Saved the process name for {}:{}", targetProcessName, socketMaps.get(targetProcessName));
		}
		
	}
	// The clients waiting on a process are answered in the order their requests went to it.
	private static void awaitReply(OmsServerSocketHandler process, OmsServerSocketHandler client) {
		incomingMaps.computeIfAbsent(process, k -> new LinkedList<OmsServerSocketHandler>()).add(client);
	}

	// The client that has waited longest for a reply of this process, or null.
	private static OmsServerSocketHandler nextWaiting(OmsServerSocketHandler process) {
		LinkedList<OmsServerSocketHandler> waiting = incomingMaps.get(process);
		return waiting == null ? null : waiting.poll();
	}

	private void removePidFile(String processName) {

        String pidFile = System.getenv("NMS_INSTANCE_DIR") + "/data/" + processName + ".pid";
       	logger.debug(" remove pid file {}", pidFile);

		try {
			File f = new File(pidFile);
	   		if (f.exists()) {
	   			f.delete();
	   		}
		} catch (Exception e) {
			logger.error("Exception: {}", e.getStackTrace());
		}
	}
	
	private Map<String,String> parseCommand(String msg) {
		String[] tokens = msg.substring(0,msg.lastIndexOf('$')).split(VALUE_SEPARATOR);
		Map<String,String> tokMap = new LinkedHashMap<String, String>();
		
	    String key = null;
		for (int i=0; i<tokens.length; i++) {
			String[] subToks = tokens[i].split("=", 2);
	
			if (subToks[0].equals("PNAME")) { key=subToks[1]; } 
			else if (subToks[0].equals("PVALUE"))	{
				tokMap.put(key, subToks[1]);
				key=null;
		    } 
			else { tokMap.put(subToks[0], subToks[1]); }
		}
	    return tokMap;
	}

}
