/*
 * Stand-in for the subsystem controller (not available here), the server that starts the
 * subsystem processes and commands them over a socket. This one only routes messages: a register
 * records its connection under the given name; a message from a connection that has not
 * registered is a request for the registered connection named by its process argument; a message
 * from a registered connection is a reply for the connection that last sent that process a
 * request. A request for an unknown process is answered with status 0 at once.
 * Start: java subsysctrl.SubsystemController <port>
 */
package subsysctrl;

import com.pelsalio.oms.infra.SubsysCtrl.SocRangeException;
import com.pelsalio.oms.infra.SubsysCtrl.SocSubsystemCmd;
import com.pelsalio.oms.infra.SubsysCtrl.SocSubsystemCmdParser;
import com.pelsalio.oms.infra.SubsysCtrl.Token;
import com.pelsalio.oms.infra.socket_comm.OmsGenericServerSocketHandler;
import com.pelsalio.oms.infra.socket_comm.OmsServerSocket;
import com.pelsalio.oms.infra.socket_comm.OmsServerSocketHandler;
import com.pelsalio.oms.infra.socket_comm.OmsServerSocketRequestHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SubsystemController implements OmsServerSocketRequestHandler
{
    static Logger mLogger = Logger.getLogger(SubsystemController.class);
    private static final String NAME = "SubsystemController";
    private static final String CLOSESOCKET = "closeSocket";
    // One request handler is made per connection, so the routing tables are shared.
    private static final Map<String, OmsServerSocketHandler> registered = new HashMap<String, OmsServerSocketHandler>();
    private static final Map<String, OmsServerSocketHandler> lastRequester = new HashMap<String, OmsServerSocketHandler>();

    public static void main(String[] args) throws Exception
    {
        System.setProperty(NAME + "_SERVER_SOCKET_HANDLER_CLASS_NAME", OmsGenericServerSocketHandler.class.getName());
        System.setProperty(NAME + "_REQUEST_HANDLER_CLASS_NAME", SubsystemController.class.getName());
        System.setProperty(NAME + "_REQUEST_DELIMETER", SocSubsystemCmdParser.EOC);
        new OmsServerSocket(NAME, Integer.parseInt(args[0])).startCommunication();
        mLogger.info("listening on port " + args[0]);
    }

    public void process(String msg, OmsServerSocketHandler ssh)
    {
        try {
            SocSubsystemCmdParser parser = new SocSubsystemCmdParser(msg);
            Map<String, String> arguments = new HashMap<String, String>();
            try {
                for (Token t = parser.nextArgument(); ; t = parser.nextArgument())
                    arguments.putIfAbsent(t.getName(), t.getValue());
            } catch (SocRangeException end) {
            }
            String from = null;
            for (Map.Entry<String, OmsServerSocketHandler> e : registered.entrySet())
                if (e.getValue() == ssh) from = e.getKey();
            if (parser.command().equals(SocSubsystemCmdParser.REGISTER)) {
                registered.put(arguments.get("name"), ssh);
                mLogger.info("registered " + arguments.get("name"));
            } else if (parser.command().equals(CLOSESOCKET)) {
                if (from != null) registered.remove(from);
                mLogger.info("connection closed" + (from == null ? "" : ": " + from));
            } else if (from != null) {
                OmsServerSocketHandler requester = lastRequester.get(from);
                mLogger.info("reply from " + from + ": " + parser.command() + (requester == null ? ", nobody asked" : ""));
                if (requester != null) requester.sendResponse(msg);
            } else {
                String process = arguments.get(SocSubsystemCmdParser.PROCESS);
                OmsServerSocketHandler target = registered.get(process);
                mLogger.info("request " + parser.command() + " for " + process + (target == null ? ": unknown process" : ""));
                if (target == null) {
                    SocSubsystemCmd failed = new SocSubsystemCmd(parser.command());
                    failed.addArgument("status", false);
                    ssh.sendResponse(failed.toString());
                } else {
                    lastRequester.put(process, ssh);
                    target.sendResponse(msg);
                }
            }
        } catch (Exception e) {
            mLogger.error("Could not route " + msg, e);
        }
    }
}
