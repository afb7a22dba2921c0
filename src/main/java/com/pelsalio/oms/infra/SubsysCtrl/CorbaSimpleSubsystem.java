/*
 * Runs a subsystem process built on SimpleSubsystem. main reads the -SUBname option and constructs
 * the subsystem. It then loads a Spring application context from the classpath and starts the
 * Kafka listener containers that are not set to auto-start. Finally it registers the subsystem,
 * blocks in Run and exits with the code Run leaves behind. The overridden hooks
 * initSubsysCtrlHandler and initHandler first build an OrbSubsysCtrlHandler from a component map
 * into appHandler and then initialise it with the full subsystem name. The other overrides wrap
 * the superclass behaviour in logging, except handleCommand, which answers eight servant and
 * work-queue commands itself.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandResponse;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;
import com.pelsalio.oms.infra.es.CometQueueManager;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;

public final class CorbaSimpleSubsystem extends SimpleSubsystem {

  static Logger mLogger = Logger.getLogger(CorbaSimpleSubsystem.class);

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Constructor
  *
  * @param args Arguments from the command line
  *
  ****************************************************************************
  */
  // @formatter:on
  public CorbaSimpleSubsystem(String[] args, String appName) throws SimpleSubsystemCreateFailed, 
		   				      Application.MissingArgumentException, Application.InvalidArgumentException {

    // The superclass receives the raw arguments and the name; this constructor adds only a debug
    // trace after it.
    super (args, appName);

    if(mLogger.isDebugEnabled()){
    	mLogger.debug("CorbaSimpleSubsystem ctor - exit");
    }//debug
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Creates a generic subsys handler.
  *
  ****************************************************************************
  */
  // @formatter:on
  @Override
  protected void initSubsysCtrlHandler() throws SimpleSubsystemCreateFailed {
    /*
     * Depending on this, create the appropriate handler/component
     */

    try {
      // An explicit -SUBcomponent argument takes precedence over the component file found in the
      // configuration directory.
      if (containsArg("SUBcomponent")) {
        // should not use default location
        Map<String,String> tMap = getMap("SUBcomponent");
        // A null map leaves appHandler unassigned by this method; no error is raised at this
        // point.
        if(tMap != null){
         appHandler = new OrbSubsysCtrlHandler(tMap);
        }
      } //no -SUBcomponent found in the command line options
      else {
        // Without the option, the map is looked up from the subsystem name, configuration
        // directory and component file name that the superclass supplies.
        Map<String,String> tMap = getMap(subSysName(), configDir(), componentFileName());
        if(tMap != null){
         appHandler = new OrbSubsysCtrlHandler(tMap);
        }
      }//else
    } catch (SubSysCtrlException e) {
      // Only the message of the handler failure is kept; the original exception is not attached as
      // a cause.
      throw new SimpleSubsystemCreateFailed(e.getMessage());
    }
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Dance about and make initial calls to backing handler.
  *
  * @return true on success
  ****************************************************************************
  */
  // @formatter:on
  @Override
  protected boolean initHandler() {
    
    if (mLogger.isInfoEnabled())
      mLogger.info("CorbaSimpleSubsystem.initHandler:with DynamicClassLoader");
    // Relies on appHandler having been set by initSubsysCtrlHandler; the handler's init result
    // becomes this method's success flag.
    return appHandler.init(subSysFullName());
  }

  @Override
  protected void waitForShutdown() {
    super.waitForShutdown();
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Shutdown. Do whatever needs to be done.
  *
  ****************************************************************************
  */
  // @formatter:on
  @Override
  public void shutdown(boolean abnormal) {

    if (mLogger.isDebugEnabled())
      mLogger.debug("CorbaSimpleSubsystem shutdown() - entry");
    // The superclass shutdown runs between the entry and exit traces, so the exit trace marks its
    // completion.
    super.shutdown(abnormal);

    if (mLogger.isDebugEnabled())
      mLogger.debug("CorbaSimpleSubsystem shutdown() - exit");
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Receive events
  *
  * @param jvmEvent the received JVMEvent
  *
  ****************************************************************************
  */
  // @formatter:on
  @Override
  public void handleJVMEvent(JVMEvent jvmEvent) throws Exception {
    if (mLogger.isInfoEnabled())
      mLogger.info("handleJVMEvent");
    super.handleJVMEvent(jvmEvent);
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Handle change request commands
  * <pre>
  * GETSERVANTS, STOPSERVANT, STARTSERVANT, RESTARTSERVANT,
  * GETAUTOMATICQUEUES, DUMPWORKQUEUE, MONITORWORKQUEUE and
  * UNMONITORWORKQUEUE are answered with a successful response;
  * all other commands are passed to the superclass.
  * </pre>
  *
  * @param jvmRequest the JVMCommandRequest command
  *
  * @return JVMCommandResponse to change request
  *
  ****************************************************************************
  */
  // @formatter:on
  @Override
  public JVMCommandResponse handleCommand(JVMCommandRequest jvmRequest) throws Exception {
    if (mLogger.isInfoEnabled())
      mLogger.info("handleCommand");

    // get pertinent info
    JVMCommandType jct = jvmRequest.getCommand();
    String reqid = jvmRequest.getRequestId();
    // create JVMCommandResponse
    JVMCommandResponse jcr = new JVMCommandResponse();
    // The response is filled in up front with status true and the request's command and id. It is
    // returned only for the eight commands below and is discarded when the superclass handles the
    // request.
    jcr.setCommand(jct);
    jcr.setRequestId(reqid);
    jcr.setStatus(true);

    // Handle command
    if (jct.equals(JVMCommandType.GETSERVANTS) ||
	jct.equals(JVMCommandType.STOPSERVANT) ||
	jct.equals(JVMCommandType.STARTSERVANT) ||
	jct.equals(JVMCommandType.RESTARTSERVANT) ||
	jct.equals(JVMCommandType.GETAUTOMATICQUEUES) || 
	jct.equals(JVMCommandType.DUMPWORKQUEUE) ||
	jct.equals(JVMCommandType.MONITORWORKQUEUE) ||
	jct.equals(JVMCommandType.UNMONITORWORKQUEUE)) {
      // These are commands not handled by this framework
     // appHandler.handleCommand() need not get called in case of ORB subsystems
    } else {
     return super.handleCommand(jvmRequest);
    }
    return jcr;
  }

  // @formatter:off
  /**
  ****************************************************************************
  *
  * Start the program.
  * <pre>
  * Creates subsystem and enters Run.
  * Sets the exit code and exits cleanly.
  * </pre>
  *
  ****************************************************************************
  */
  // @formatter:on
  public static void main(String[] argv) {
    // appName stays null when no -SUBname option is given, and the constructor then receives that
    // null.
    String appName=null;
    boolean log4jInitFlag = false;
    int exitCode = 0;
    try {
      for(int i=0; i < argv.length; ++i){
        if (argv[i].equals("-SUBname")) {
          // The option's value is the next argument, and only the part after its last dot is kept,
          // so a.b.MySub becomes MySub.
          appName = argv[++i];
          int index = appName.lastIndexOf('.');
          if(index > -1){
            appName = appName.substring(index+1);
          }
          // Setting i to the array length ends the scan after the first -SUBname.
          i = argv.length;
        }        
      }
      CorbaSimpleSubsystem app = new CorbaSimpleSubsystem(argv,appName);
      try{
        // If the context fails to load, the process exits with code 1 before the subsystem is
        // registered or run.
        ApplicationContext  context =  new ClassPathXmlApplicationContext("Oms1350OTNMainAppContext.xml");
        mLogger.info (" ApplicationContext object has been created !! ");
        System.err.printf("APPLICATION CONTEXT INITIALIZED \n");
        mLogger.info ("Registering for the shutdown hook");
        ((AbstractApplicationContext)  context).registerShutdownHook();
        // Runs after the shutdown hook is registered, so containers started here are stopped along
        // with the context when the JVM shuts down.
        app.enableKafkaContainers(context);
      }catch(Exception e){
        mLogger.error(" ApplicationContext Could not be  created !! ",e);
        System.err.printf("APPLICATION CONTEXT NOT INITIALIZED : EXCEPTION={%s}\n",e);
        System.exit(1);
      }

      // Registration and the CometQueueManager.tickle call happen only after the context and the
      // Kafka containers are up.
      ApplicationHolder.getInstance().register(app);
      mLogger.info (" About to initialize CometQueueManager ");
      CometQueueManager.tickle();     
    
      // From here on, errors are reported through the logger; failures before this point go to
      // standard error with a stack trace.
      log4jInitFlag = true;
      app.Run();
      // The subsystem's exit code becomes the process status passed to System.exit below.
      exitCode = app.exitCode().value();
      
    }
    catch (Application.InvalidArgumentException iae) {
      System.err.println("Invalid command line option:" + iae.getMessage());
      System.exit(1);
    }
    catch (Application.MissingArgumentException mae) {
      System.err.println("Missing command line option:" + mae.getMessage());
      System.exit(1);
    }
    catch (SimpleSubsystemCreateFailed ex) {
      String errMsg = "Failed to create SimpleSubsystem " + ex.getMessage();
      mLogger.error("Failed to create SimpleSubsystem " + ex.getMessage(),ex);
      // The failure is always logged above; while log4jInitFlag is still false, it is also printed
      // to standard error with its stack trace.
      if(log4jInitFlag){
         mLogger.error(errMsg,ex);
      }
      else{
         System.err.println(errMsg);
         ex.printStackTrace(System.err);
      }
      System.exit(1);
    }

    catch (Exception ex) {
      String errMsg = "Caught Exception " + ex.getMessage();
      if(log4jInitFlag){
         mLogger.error(errMsg,ex);
      }
      else{
         System.err.println(errMsg);
         ex.printStackTrace(System.err);
      }
      System.exit(1);
    }
    // Reached only when Run returns normally, because every caught exception path has already
    // exited with 1.
    System.exit(exitCode);

  }

  /**
   * Starts each Spring Kafka listener container bean that is not marked for auto-startup, because
   * the context itself starts only the auto-startup ones.
   */
  protected void enableKafkaContainers(ApplicationContext context){

    Map <String,ConcurrentMessageListenerContainer>KafkaCMLCs = context.getBeansOfType(ConcurrentMessageListenerContainer.class);
    for (Map.Entry<String,ConcurrentMessageListenerContainer> entry : KafkaCMLCs.entrySet()){
      String beanName = entry.getKey();
      SmartLifecycle slcbean = entry.getValue();
      mLogger.debug("enableKafkaContainers ConcurrentMessageListenerContainer bean: "+beanName+" starting ");
      // Beans with auto-startup enabled are left alone, so they are not started a second time.
      if(slcbean.isAutoStartup() == false){
        try {
          slcbean.start();
        }catch(Exception e){
          // The failure is logged and the loop moves on, so one bad container stops neither the
          // others nor the process.
          mLogger.error("enableKafkaContainers Kafka Startup failed: Silently fail: "+beanName,e);
        }
      }
    }

    // Plain KafkaMessageListenerContainer beans get the same treatment, since they are a separate
    // type from the concurrent containers.
    Map <String,KafkaMessageListenerContainer>KafkaMLCs = context.getBeansOfType(KafkaMessageListenerContainer.class);
    for (Map.Entry<String,KafkaMessageListenerContainer> entry : KafkaMLCs.entrySet()){
      String beanName = entry.getKey();
      SmartLifecycle slcbean = entry.getValue();
      mLogger.debug("enableKafkaContainers KafkaMessageListenerContainer bean: "+beanName);
      if(slcbean.isAutoStartup() == false){
        mLogger.debug("enableKafkaContainers KafkaMessageListenerContainer bean: "+beanName+" starting ");
        try {
          slcbean.start();
        }catch(Exception e){
          mLogger.error("enableKafkaContainers Kafka Startup failed: Silently fail: "+beanName,e);
        }
      }
    }
  }

}//end CorbaSimpleSubsystem
