/*
 * A command-line client that builds one subsystem event or command request from its options, sends
 * it over a socket and waits for the reply. optionMap declares the accepted options and their
 * defaults for the Application superclass. The constructor opens an OmsClientSocket with this
 * object as response handler and takes the subsystem name from the next positional argument.
 * appMainLoop marshals an ApplicationEvent to XML with Castor, sends it inside a SocSubsystemCmd
 * and blocks on a BinarySemaphore. process, the socket callback, parses the reply, logs it and
 * clears the semaphore to release the main loop.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ApplicationEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.BaseNameValue;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ComponentEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandResponse;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.ComponentActionType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.ComponentNameType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMActionType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocket;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocketResponseHandler;
import com.pelsalio.oms.util.BinarySemaphore;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class SubsysEventClient extends Application implements OmsClientSocketResponseHandler{

    static Logger myLogger = Logger.getLogger(SubsysEventClient.class);
	
    /**
     * Maps each option name to its default value; later code casts getArg results to the same
     * types as these defaults (String, Integer, Map).
     */
    private static HashMap optionMap = new HashMap();
    
    
    private static final String cmdRspEvent = "CmdRsp";
    
    
    private static final String componentEvent = "CompEvent";
    private static final String componentName = "CompName";
    private static final String componentAction = "CompAction";
    
    private static final String jvmEvent = "JVMEvent";
    private static final String jvmAction = "JVMAction";
    
    
    /**
     * The LinkedHashMap default keeps name/value pairs in insertion order when they are copied
     * into the event.
     */
    private static final String nvp = "Nvp";
    
    private static final String host = "Host";
    private static final String port = "Port";
    
    
    private OmsClientSocket mSocket = null;
    private String mWho = null;
    
    /**
     * Shared by the main-loop thread, which blocks on it after sending, and the socket callback,
     * which clears it.
     */
    private BinarySemaphore bs = new BinarySemaphore();
    
    private Unmarshaller aeunmarshaller = null;
    
    static {
    	optionMap.put(cmdRspEvent,"");
    	optionMap.put(componentEvent,"");
    	optionMap.put(componentName,"");
    	optionMap.put(componentAction,"");
    	optionMap.put(jvmEvent, Boolean.TRUE);
    	optionMap.put(jvmAction, "");
    	optionMap.put(nvp, new LinkedHashMap());
    	optionMap.put(port, Integer.valueOf(0));
    	optionMap.put(host, "");
    }
    
    protected SubsysEventClient(String[] args, String appName) throws Exception
    {
        super(args, appName, optionMap);
        String tHost = (String) getArg(host);
        Integer tPort = (Integer) getArg(port);
        if (tHost == null || tPort == null) {
        	// If host or port is missing, this returns with mSocket, mWho and aeunmarshaller left
        	// null.
        	return;
        }
        // The timeout comes from the client.socket.timeout process parameter, with 1000 as the
        // default.
        mSocket = new OmsClientSocket(tHost, tPort.intValue(), this, ProcessParameters.get("client.socket.timeout", 1000),"$");
        mWho = this.getNextArg();
        if (mWho == null) {
        	throw new Application.MissingArgumentException("The subsystem name must be supplied.");
        }
        // Decodes the XML replies in processResponse.
        aeunmarshaller = new Unmarshaller(ApplicationEvent.class);
    }

    public boolean appDidBegin()
    {
    	myLogger.debug("appDidBegin");
    	mSocket.startCommunication();
        return true;
    }
    
    public boolean appDidEnd()
    {
    	myLogger.debug("appDidEnd");
    	mSocket.stopCommunication();
        return true;
    }
    
    public boolean appMainLoop()
    {
    	myLogger.debug("appMainLoop");
    	ApplicationEvent ae = new ApplicationEvent();
    
    	SocSubsystemCmd cmd = null;
    	// Only one event is sent per run: CompEvent is checked first, then JVMEvent, then CmdRsp.
    	if (this.containsArg(componentEvent)){
    		cmd = new SocSubsystemCmd(SocSubsystemCmdParser.XMLEVENT);
	    	try {
	    		// The class named by CompEvent must be a ComponentEvent with a no-argument
	    		// constructor; any failure here, including a bad cast or an unknown name, is
	    		// caught below and makes the loop return false.
	    		Class eventClass = Class.forName((String)getArg(componentEvent));
	    	
	    		ComponentEvent event = (ComponentEvent)eventClass.getDeclaredConstructor().newInstance();
		    	event.setComponentName(ComponentNameType.valueOf((String)getArg(componentName)));
		    	event.setComponentAction(ComponentActionType.valueOf((String)getArg(componentAction)));
		    	
		    	if (this.containsArg(nvp)){
		    		Map nvpMap = (Map)getArg(nvp);
		    		if (nvpMap != null){
			    		Iterator iter = nvpMap.keySet().iterator();
			    		while (iter.hasNext()){
			    			String key = (String)iter.next();
			    			String value = (String)nvpMap.get(key);
			    			BaseNameValue nvp = new BaseNameValue();
			    			nvp.setName(key);
			    			nvp.setValue(value);
			    			event.addNameValuePair(nvp);
			    		}
			    	}
		    	}
		    	ae.setEvent(event);
	    	} catch (Exception e){
	    		myLogger.error(e,e);
	    		return false;
	    	}
    	} else if (this.containsArg(jvmEvent)) {
    		cmd = new SocSubsystemCmd(SocSubsystemCmdParser.XMLEVENT);
	    	try{
		    	JVMEvent event = new JVMEvent();
		    	event.setAction(JVMActionType.valueOf((String)getArg(jvmAction)));
		    	
		    	if (this.containsArg(nvp)){
		    		Map nvpMap = (Map)getArg(nvp);
		    		if (nvpMap != null){
			    		Iterator iter = nvpMap.keySet().iterator();
			    		while (iter.hasNext()){
			    			String key = (String)iter.next();
			    			String value = (String)nvpMap.get(key);
			    			BaseNameValue nvp = new BaseNameValue();
			    			nvp.setName(key);
			    			nvp.setValue(value);
			    			event.addNameValuePair(nvp);
			    		}
			    	}
		    	}
		    	ae.setEvent(event);
	    	} catch (IllegalArgumentException iae){
	    		myLogger.error(iae,iae);
	    		return false;
	    	}
    	} else if (this.containsArg(cmdRspEvent)) {
    		cmd = new SocSubsystemCmd(SocSubsystemCmdParser.XMLCMDRESP);
    		try{
		    	JVMCommandRequest event = new JVMCommandRequest();
		    	event.setCommand(JVMCommandType.valueOf((String)getArg(cmdRspEvent)));
		    	// The request id is the current time in milliseconds, written as a decimal string.
		    	event.setRequestId(Long.toString(System.currentTimeMillis()));
		    	
		    	if (this.containsArg(nvp)){
		    		Map nvpMap = (Map)getArg(nvp);
		    		if (nvpMap != null){
			    		Iterator iter = nvpMap.keySet().iterator();
			    		while (iter.hasNext()){
			    			String key = (String)iter.next();
			    			String value = (String)nvpMap.get(key);
			    			BaseNameValue nvp = new BaseNameValue();
			    			nvp.setName(key);
			    			nvp.setValue(value);
			    			event.addNameValuePair(nvp);
			    		}
			    	}
		    	}
		    	ae.setEvent(event);
    		} catch (IllegalArgumentException iae){
	    		myLogger.error(iae,iae);
	    		return false;
	    	}
    	} else {
    		// None of the event options was given, so nothing is sent.
    		myLogger.error("Option -CompEvent or -JVMEvent is required");
    		return false;
    	}
    	
    	try {
			StringWriter writer = new StringWriter(256);
			Marshaller m = new Marshaller(writer);
			// Marshals the event as a fragment, without an XML declaration, so it can be embedded
			// as an argument value.
			m.setMarshalAsDocument(false);
			m.marshal(ae);
			cmd.addArgument(SocSubsystemCmdParser.PROCESS, mWho);
			cmd.addArgument(SocSubsystemCmdParser.XMLTEXT, writer.toString());
			mSocket.sendRequest(cmd.toString());
			// Waits on bs until process has handled a reply and cleared it.
			bs.block();
    	} catch (Exception e) {
    		myLogger.error(e,e);
    		return false;
    	}
    	return true;
    }

    /**
     * Always reaches bs.clear, even when the reply fails to parse, so any reply releases the
     * waiting main loop.
     */
    public void process(OmsClientSocket theSocket, String commandMsg) 
    {
		if( mLogger.isDebugEnabled() ) {
		    mLogger.debug( "SubsysEventClient.process begin -->" + commandMsg + " message len -->" + commandMsg.length() );
		}
		
		try {
		
		    SocSubsystemCmdParser parser = new SocSubsystemCmdParser( commandMsg );
		    parser.command();
		    Token t;
		    // Since _index and ai both start at zero, each argument is read exactly once.
		    for( int ai=0; ai < parser.arguments(); ai++ ) {
				t = parser.nextArgument();
				if( t.getName().equals( "status" ) ) {
				    // A status of "1" logs Success, and any other value logs Failed.
				    myLogger.info(t.getValue().equals("1")?"Success":"Failed");
				}
				else if( t.getName().equals( "xmltext" ) ) {
				    this.processResponse(t.getValue());
				}
		    }
		}
		catch( Exception e ) {
		    mLogger.error( e, e );
		}

		bs.clear();
    }
	
    private void processResponse(final String xmlstring)
    {
		try {
		    ApplicationEvent ae = (ApplicationEvent) aeunmarshaller.unmarshal(new StringReader(xmlstring));
		    Object event = ae.getEvent();

		    // Only JVMCommandResponse events are reported; other event types are ignored.
		    if (event instanceof JVMCommandResponse){
				JVMCommandResponse jcr = (JVMCommandResponse)event;
				
				JVMCommandType command = jcr.getCommand();
				boolean status = jcr.getStatus();
				
				if (status){
				    myLogger.info(command);
				    BaseNameValue[] nvs = jcr.getNameValuePair();
				    for (int nvi=0;nvi<nvs.length;++nvi){
				    BaseNameValue nv = nvs[nvi];
				    myLogger.info(nv.getName() + "|" + nv.getValue());
				    }	
				} else {
				    System.err.println(command + " Failed:"+ jcr.getError());				
				}	
		    }
		}
		catch ( Exception e) { 
		    mLogger.error("processXMLEvent Exception ", e); 
		}
		catch ( Error r) { 	
		    mLogger.error("processXMLEvent Error ", r); 
		}
    }
    
    public static void main(String[] args) 
    {
		try {
		    SubsysEventClient app = new SubsysEventClient(args,"ssec");
	
		    app.Run();
		    app.destroy();
		}
		catch (Exception e) {
			myLogger.error("Exception caught...bye");
			mLogger.error("Exception: ", e);
		    // Exits with 1 on any exception from construction or Run; otherwise main exits with 0.
		    System.exit(1);
		}
	    System.exit(0);
    }

}
