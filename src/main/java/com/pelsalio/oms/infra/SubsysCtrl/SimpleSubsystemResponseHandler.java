/*
 * Handles command messages that arrive on a client socket for a SimpleSubsystem. process parses
 * each message, dispatches on its command name to the subsystem, and writes a reply through the
 * subsystem's socket stream. Most replies repeat the command with a "status" argument of "1" or
 * "0". getjtrace and xmlcmdresp instead reply with the parsed command plus result arguments.
 * Unknown commands and unparsable messages are logged and get no reply.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.socket_comm.OmsClientSocket;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocketResponseHandler;
import com.pelsalio.oms.infra.socket_comm.OmsSocketCommFailure;

import org.apache.log4j.Logger;

public class SimpleSubsystemResponseHandler
    implements OmsClientSocketResponseHandler {

  SimpleSubsystem mSubSystem;

  static Logger mLogger = Logger.getLogger(SimpleSubsystemResponseHandler.class
      .getName());

  public SimpleSubsystemResponseHandler(SimpleSubsystem simpleSubsystem) {
    mSubSystem = simpleSubsystem;
  }

  /**
   * Write failures are logged and swallowed, so a lost reply never reaches the exception handlers
   * in process.
   */
  private void sendResponse(String command, boolean status) {
    SocSubsystemCmd response = new SocSubsystemCmd(command);
    response.addArgument("status", status);

    try {
      mSubSystem.writeToSocketStream(response);
    } catch (OmsSocketCommFailure oscf) {
      mLogger.error("Failed to send response::" + response + oscf.getMessage(),
          oscf);
    }
    return;
  }

  private void sendResponse(SocSubsystemCmd response) {
    try {
      mSubSystem.writeToSocketStream(response);
    } catch (OmsSocketCommFailure oscf) {
      mLogger.error("Failed to send response::" + response + oscf.getMessage(),
          oscf);
    }
    return;
  }

  /**
   * Expects one argument; only the value "1" requests an abnormal shutdown, and anything else
   * means a normal one.
   */
  private void processShutdown(SocSubsystemCmdParser parser) {
    boolean abnormal = false;

    try {
      String abnormalValue = parser.nextArgument().getValue();
      if (abnormalValue.equals("1")) {
        abnormal = true;
      }

      // The shutdown is launched before the success reply is written.
      mSubSystem.launchShutdown(abnormal);
      sendResponse(parser.command(), true);
    } catch (SocRangeException sre) {
      // A SocRangeException from the argument read or from launchShutdown is answered with status
      // false.
      mLogger.error("Shutdown is missing abnormal argument");
      sendResponse(parser.command(), false);
      return;
    }
    return;
  }

  /**
   * Arguments are the process name, which is ignored, then the XML text handed to the subsystem.
   */
  private void processXMLEvent(SocSubsystemCmdParser parser) {
    try {
      // skip the process name argument
      parser.nextArgument().getValue();
      String xmlstring = parser.nextArgument().getValue();
      mSubSystem.processXMLEvent(xmlstring);
      sendResponse(parser.command(), true);

    } catch (SocRangeException sre) {
      mLogger.error("xmlevent is missing arguments");
      sendResponse(parser.command(), false);
      return;
    } catch (Exception e) {
      mLogger.error("xmlevent exception", e);
      sendResponse(parser.command(), false);
      return;
    }
    return;
  }

  private void processXMLCommand(SocSubsystemCmdParser parser) {
    try {
      String processName = parser.nextArgument().getValue();
      String xmlstring = parser.nextArgument().getValue();

      // The reply starts from the parsed command, then gets the process name and the subsystem's
      // XML answer appended.
      String xmlresponse = mSubSystem.processXMLCommand(xmlstring);

      SocSubsystemCmd response = parser.toSocSubsystemCmd();

      response.addArgument("process", processName);
      response.addArgument("xmltext", xmlresponse);
      sendResponse(response);

    } catch (SocRangeException sre) {
      mLogger.error("xmlcmdresp is missing arguments");
      sendResponse(parser.command(), false);
      return;
    } catch (Exception e) {
      mLogger.error("xmlcmdresp exception", e);
      sendResponse(parser.command(), false);
      return;
    }
    return;
  }

  /**
   * Arguments are the subsystem name (ignored), the component name and a numeric level. A
   * non-numeric level fails in parseInt and is answered by the general Exception branch with
   * status false.
   */
  private void processSetJTrace(SocSubsystemCmdParser parser) {
    try {
      // skip the subsystem name argument
      parser.nextArgument().getValue();
      String componentName = parser.nextArgument().getValue();
      String levelVal = parser.nextArgument().getValue();
      mSubSystem.setJTrace(componentName, Integer.parseInt(levelVal));
      sendResponse(parser.command(), true);

    } catch (SocRangeException sre) {
      mLogger.error("setjtrace is missing arguments");
      sendResponse(parser.command(), false);
      return;
    } catch (Exception e) {
      mLogger.error("setjtrace exception", e);
      sendResponse(parser.command(), false);
      return;
    }
    return;
  }

  private void processGetJTrace(SocSubsystemCmdParser parser) {
    try {

      // skip the subsystem name argument
      parser.nextArgument().getValue();
      String componentName = parser.nextArgument().getValue();

      int level = mSubSystem.getJTrace(componentName);

      // The reply carries the parsed command plus a "level" argument holding the component's
      // current level.
      SocSubsystemCmd response = parser.toSocSubsystemCmd();

      response.addArgument("level", level);
      sendResponse(response);

    } catch (SocRangeException sre) {
      mLogger.error("getjtrace is missing arguments");
      sendResponse(parser.command(), false);
      return;
    } catch (Exception e) {
      mLogger.error("getjtrace exception", e);
      sendResponse(parser.command(), false);
      return;
    }
    return;
  }

  /**
   * Exceptions and Errors raised while parsing or dispatching are logged here and never propagate
   * to the socket layer.
   */
  public void process(OmsClientSocket theSocket, String commandMsg) {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("SimpleSubsystemResponseHandler.process begin -->"
          + commandMsg + " message len -->" + commandMsg.length());
    }
    try {

      SocSubsystemCmdParser parser = new SocSubsystemCmdParser(commandMsg);
      String command = parser.command();
      if (command.equals("healthcheck")) {
        boolean retVal = mSubSystem.healthcheck();
        sendResponse(command, retVal);
      } else if (command.equals("go")) {
        // The go reply is sent before DbOperations runs, so its status reflects go alone.
        boolean retVal = mSubSystem.go();
        sendResponse(command, retVal);
        retVal = mSubSystem.DbOperations();
      } else if (command.equals("shutdown")) {
        processShutdown(parser);
      } else if (command.equals("setjtrace")) {
        processSetJTrace(parser);
      } else if (command.equals("getjtrace")) {
        processGetJTrace(parser);
      } else if (command.equals("xmlevent")) {
        processXMLEvent(parser);
      } else if (command.equals("xmlcmdresp")) {
        processXMLCommand(parser);
      } else {
        mLogger
            .error("Unknown command received::" + command + " and ignoring it.");
      }
    } catch (SocBadFormatException bfe) {
      mLogger.error("Bad Socket Message Format", bfe);
    } catch (Exception exc) {
      String msg = "Received an exception message::" + exc.getMessage();
      mLogger.error(msg, exc);
    } catch (Error err) {
      String msg = "Received an exception message::" + err.getMessage();
      mLogger.error(msg, err);
    }
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("SimpleSubsystemResponseHandler.process() end");
    }
    return;
  }

}
