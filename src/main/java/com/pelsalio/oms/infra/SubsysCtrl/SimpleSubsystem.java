/*
 * Runs one subsystem JVM. main takes the application name from -SUBname, and the constructor reads
 * the subsystem options and loads a component map into a SubsysCtrlHandler. appMainLoop can
 * register with a subsystem controller over a socket, then steps the handler through init, go and
 * its database start, and blocks until shutdown. mState records the lifecycle and each step checks
 * it: Ready, Initialising, KeepGoing, Running, with Healthchecking during a heartbeat and Fault,
 * Shuttingdown, Stopped or StoppedAbnormal at the end. XML events run as ApplicationEventJob on
 * the platform thread pool, XML commands are answered with a marshalled JVMCommandResponse, and
 * property and CGW events are fanned out to the listeners kept in mListeners.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ApplicationEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.BaseNameValue;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.CGWEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ComponentEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandResponse;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMActionType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;
import com.pelsalio.oms.infra.socket_comm.OmsClientSocket;
import com.pelsalio.oms.infra.socket_comm.OmsSocketCommFailure;
import com.pelsalio.oms.infra.socket_comm.OmsSocketFailureListner;
import com.pelsalio.oms.infra.thread_pool.FQMonitor;
import com.pelsalio.oms.infra.thread_pool.ThreadPool;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolCreateFailure;
import com.pelsalio.oms.infra.thread_pool.WorkController;
import com.pelsalio.oms.infra.thread_pool.WorkControllerFactory;
import com.pelsalio.oms.infra.thread_pool.WorkEventManager;
import com.pelsalio.oms.util.BinarySemaphore;
import com.pelsalio.oms.util.ShutdownRequestListener;
import com.pelsalio.oms.util.ThreadUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;
import osmdb.common.DbStaleConnectionCallback;

public class SimpleSubsystem extends Application
	    implements OmsSocketFailureListner, ShutdownRequestListener,
				PropertyEventListener, DbStaleConnectionCallback
  {
    /**
     * Class-wide logger, also used by the static main and the static level tables.
     */
    static Logger mLogger = Logger.getLogger(SimpleSubsystem.class);
    /**
     * Default value for each option name, passed to the base constructor; each default's type
     * (String, List, Map, Boolean) matches the cast the constructor and handleCommand apply to
     * getArg for that option.
     */
    private static HashMap<String, Object> optionMap = new HashMap<String, Object>();
    private static SimpleSubsystem subsystem = null;
    /**
     * Option keys; main matches the literal "-SUBname" on the raw command line before the base
     * class parses the arguments.
     */
    public static final String subName = "SUBname";
    public static final String subConfig = "SUBconfig";
    public static final String subPropertyFile = "SUBpropertyfile";
    public static final String subComponentFile = "SUBcomponentfile";
    public static final String subComponent = "SUBcomponent";
    public static final String subRestart = "SUBrestart";
    /**
     * System property watched by propertyChanged; a change to it resizes the database connection
     * pool.
     */
    public static final String dbMaxProp = "db.maxSize";
    /**
     * Receives the lifecycle calls init, go, onDbStart, healthcheck, restarted and shutdown; built
     * by initSubsysCtrlHandler from the component map.
     */
    protected GenericSubsysCtrlHandler appHandler = null;
    /**
     * When true, appMainLoop calls appHandler.restarted() before init.
     */
    private boolean mRestarted;
    /**
     * Lifecycle state; go, healthcheck and shutdown change it while holding this object's lock,
     * and appMainLoop and DbOperations change it directly.
     */
    private SubsystemStateType mState;
    private String mSubSysFullName = "";
    private String mSubSysName = "";
    private String mConfigDir = "";
    private String mPropertyFileName = "";
    private String mComponentFileName = "";
    /**
     * Connection to the subsystem controller; stays null unless both soc.host and soc.port are
     * set, and appDidEnd closes it only when non-null.
     */
    private OmsClientSocket mOCS = null;
    /**
     * Keyed by listener interface Class (CGWEventListener or PropertyEventListener); each value is
     * a LinkedList created on the first subscribe for that key.
     */
    private HashMap mListeners = new HashMap();
    /**
     * One Castor unmarshaller bound to ApplicationEvent, built in the constructor and shared by
     * both string-based process methods.
     */
    private Unmarshaller aeunmarshaller = null;
    /**
     * Set only by notifyStaleConnection; appDidEnd logs it again as fatal just before exit.
     */
    private String mFailureMessage = null;
    /**
     * When non-null, go() calls its go() before checking the state.
     */
    private FQMonitor mFqm = null;
   
    /**
     * Created by the ENABLEWORKEVENTMANAGER command, at most once; the monitor commands install it
     * as the listener, so while it is null they install a null listener.
     */
    protected WorkEventManager mWem = null;

    static {
	// Defaults used by the base class when an option is not given on the command line.
	optionMap.put(subName, "");
	optionMap.put(subConfig, "");
	optionMap.put(subPropertyFile, new LinkedList());
	optionMap.put(subComponentFile, "");
	optionMap.put(subComponent, new HashMap());
	optionMap.put(subRestart, Boolean.TRUE);
    }
    
    /**
     * Casts Application.current(), so a ClassCastException follows if the current application is
     * not a SimpleSubsystem.
     */
    public static SimpleSubsystem getSimpleSubsystem() {
	return (SimpleSubsystem) current();
    }
    
    public SubsystemStateType state() { return mState; }
    public String subSysFullName() { return mSubSysFullName; }
    public String subSysName() { return mSubSysName; }
    public String configDir() { return mConfigDir; }
    public String componentFileName() { return mComponentFileName; }
    /**
     * Only the three stopped states count as not running, so Ready, Fault and Shuttingdown all
     * report true.
     */
    public boolean isRunning() {
	return !(mState.equals(SubsystemStateType.Stopped) ||
		 mState.equals(SubsystemStateType.StoppedAbnormal) ||
		 mState.equals(SubsystemStateType.StoppedStartupFail));
    }
    
    /**
     * Carries a reason string as the message; the no-argument form gives an empty message.
     */
    class SimpleSubsystemCreateFailed extends Exception {
	String mReason;
	SimpleSubsystemCreateFailed() { mReason=""; }
	SimpleSubsystemCreateFailed(String reason) { mReason=reason; }
	public String getMessage() { return mReason; }
    }

    /**
     * Thrown by healthcheck, go and DbOperations when mState does not allow that step.
     */
    class SimpleSubsystemWrongState extends Exception {
	String mReason;
	SimpleSubsystemWrongState() { mReason=""; }
	SimpleSubsystemWrongState(String reason) { mReason=reason; }
	public String getMessage() { return mReason; }
    }

    /**
     * The option fields are read before initSubsysCtrlHandler, because getMap reads them through
     * subSysName(), configDir() and componentFileName(). The state becomes Ready only after the
     * handler is built, so a create failure throws before any state is set.
     */
    public SimpleSubsystem(String args[], String appName)
	throws SimpleSubsystemCreateFailed,
	       Application.MissingArgumentException,
	       Application.InvalidArgumentException
    {
        super(args, appName, optionMap);
	if (mLogger.isDebugEnabled())
	    mLogger.debug("SimpleSubsystem ctor - entry");
	// appName is the short name main cut from -SUBname, while mSubSysFullName takes the SUBname
	// option as given; for "-SUBname x.y.Orders" the short name is "Orders".
	mSubSysName = appName;
	if (containsArg(subName)) {
	    mSubSysFullName = (String) getArg(subName);
	}
	if (containsArg(subConfig)) {
	    String tValue = (String) getArg(subConfig);
	    if (tValue != null) mConfigDir = tValue;
	}
	// With no SUBcomponentfile option the file defaults to "<appName>.component". A null value
	// leaves it empty, and getMap then falls back to jvm.component.file.
	if (containsArg(subComponentFile)) {
	    String tValue = (String) getArg(subComponentFile);
	    if (tValue != null) mComponentFileName = tValue;
	} else {
	    mComponentFileName = mSubSysName + ".component";
	}
	// An absent restart option means not restarted; a present option with a null value leaves
	// mRestarted at false.
	if (containsArg(subRestart)) {
	    Boolean tValue = (Boolean) getArg(subRestart);
	    if (tValue != null) mRestarted = tValue.booleanValue();
	} else {
	    mRestarted = false;
	}
	// Must follow the assignments above; a SubSysCtrlException here aborts construction as
	// SimpleSubsystemCreateFailed.
	initSubsysCtrlHandler();
	if (mLogger.isDebugEnabled()) {
	    StringBuffer sb = new StringBuffer(512);
	    sb.append("SimpleSubsystem started with options:");
	    sb.append("\n\t").append(subName).append("::").append(mSubSysFullName);
	    sb.append("\n\tsysname::").append(mSubSysName);
	    sb.append("\n\t").append(subComponentFile).append("::").append(mComponentFileName);
	    sb.append("\n\tconfigDir::").append(mConfigDir);
	    sb.append("\n\trestart::").append(mRestarted);
	    // Adds each SUBcomponent entry as key=class name to the debug dump.
	    if (containsArg(subComponent)) {
		Map m = (Map)getArg(subComponent);
		if (m  != null) {
		    String[] keys = (String[]) m.keySet().toArray(new String[0]);
		    for (int i=0; i<keys.length; i++)
			sb.append("\n\t").append(subComponent).append("::").append(keys[i]).append("=").append((String)m.get(keys[i]));
		}
	    }
	    if (containsArg(subPropertyFile)) {
		List l = (List) getArg(subPropertyFile);
		if (l != null) {
		    String[] largs = (String[]) l.toArray(new String[0]);
		    for (int i=0; i < largs.length; i++)
			sb.append("\n\t").append(subPropertyFile).append("::").append(largs[i]);
		}
	    }
	    mLogger.debug(sb.toString());
	}
	mState = SubsystemStateType.Ready;
	// Built once here and reused for every XML event and command string.
	aeunmarshaller = new Unmarshaller(ApplicationEvent.class);
	// Registers for shutdown requests from ThreadUtility.
	ThreadUtility.addShutdownRequestListener(this);
 	// Resolves to the PropertyEventListener overload, so a db.maxSize change set by a JVM event
 	// reaches this object's propertyChanged.
 	subscribe(this);
	if (mLogger.isDebugEnabled())
	    mLogger.debug("SimpleSubsystem ctor - exit");
    }

  /**
   * An explicit SUBcomponent option map wins; otherwise the map is read from the component file. A
   * null map leaves appHandler unset, and any SubSysCtrlException is rethrown with the same
   * message.
   */
  protected void initSubsysCtrlHandler() throws SimpleSubsystemCreateFailed {
    try {
      Map<String, String> tMap = null;
      if (containsArg(subComponent)) {
        tMap = getMap(subComponent);
        if (tMap != null) appHandler = new SubsysCtrlHandler(tMap);
      } else {
          tMap = getMap(subSysName(), configDir(), componentFileName());
        if (tMap != null) appHandler = new SubsysCtrlHandler(tMap);
      }
    } catch (SubSysCtrlException e) {
      throw new SimpleSubsystemCreateFailed(e.getMessage());
    }
  }
 
   public boolean loadSystemProps() {
	return true; // no props to load right now
   }
   
   /**
    * Returns false only when creating the thread pool fails. Missing or zero pool sizes log a
    * warning and still return true, and the work controller names are loaded in every case.
    */
   public boolean appWillBegin() {
      if (mLogger.isInfoEnabled()) {
         mLogger.debug("SimpleSubsystem.appWillBegin");
      }
      boolean rc = true;
      try {
         // A default of 0 stands for "not set"; both sizes must be non-zero for the platform pool
         // to be created.
         int initPoolSize = ProcessParameters.get("javaAppThreadPool.initSize", 0);
         int maxPoolSize = ProcessParameters.get("javaAppThreadPool.maxSize", 0);
         if ((initPoolSize == 0) || (maxPoolSize == 0)) {
            mLogger.warn("javaAppThreadPool properties not set");
         } else {
            ThreadPool.createPlatformThreadPool(initPoolSize, maxPoolSize, appName());
         }
      } catch(ThreadPoolCreateFailure ex) {
         mLogger.error("Could not create the java Thread Pool " + ex.getMessage(), ex);
         rc = false;
      }
      // Loading the factory creates the work controllers named in work_controller.names.
      WorkControllerFactory.getWorkControllerNames();
      return rc;
   }
   
   /**
    * Returns false on a socket connect failure, a missing licence, or a failed init, go or
    * database step; otherwise it blocks in waitForShutdown and then returns true.
    */
   public boolean appMainLoop() {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("SimpleSubsystem.appMainLoop");
	// With soc.host and soc.port set, connect to the subsystem controller and register by name.
	String socHost = ProcessParameters.get("soc.host", (String) null);
	int socPort = ProcessParameters.get("soc.port", 0);
	if (socHost != null && socPort != 0) {
	    try {
		// Responses from the controller go to a SimpleSubsystemResponseHandler bound to this
		// object. The timeout comes from client.socket.timeout, with 1000 as the default, and EOC
		// marks the end of each command.
		mOCS = new OmsClientSocket(socHost, socPort, new SimpleSubsystemResponseHandler(this),
					   ProcessParameters.get("client.socket.timeout", 1000), SocSubsystemCmdParser.EOC);
		mOCS.setOmsSocketFailureListner(this);
		mOCS.startCommunication();
		SocSubsystemCmd register = new SocSubsystemCmd(SocSubsystemCmdParser.REGISTER);
		register.addArgument("name", appFullName());
		// Registration is sent before the handler is initialised, with the full application name
		// as its name argument.
		writeToSocketStream(register);
	    } catch (OmsSocketCommFailure e) {
		mLogger.error("Could not connect to the subsystem controller at " + socHost + ":" + socPort, e);
		return false;
	    }
	}
  	// Without a licence the whole startup is skipped and mState stays Ready, so the Running check
  	// below returns false.
  	boolean isLicenced = appHandler.isLicenced();
  	StartupCodeType startupCode = StartupCodeType.NotLicenced;
  	if (isLicenced) {
  	    try {
  		mState = SubsystemStateType.Initialising;
  		startupCode = StartupCodeType.Success;
  		// The restart hook runs before init, only when the restart option was true.
  		if (mRestarted)
  		    appHandler.restarted();
  		if (!initHandler()) {
  		    startupCode = StartupCodeType.InitFail;
  		    mState = SubsystemStateType.Fault;
  		    return false;
  		}
  		if (!go()) {
  		    startupCode = StartupCodeType.GoFail;
  		    mState = SubsystemStateType.Fault;
  		    return false;
  		}
  		// Two timings are logged from beginTime: one up to the end of go() and one after the
  		// database step.
  		startupCompletedTime = LocalDateTime.now();
  		long startupDuration = Duration.between(beginTime, startupCompletedTime).getSeconds();
  		if(mLogger.isInfoEnabled())
  		    mLogger.info("startupinfo:: process jvm1 start up without DB completed::"+startupDuration+" Sec");
  		// DbOperations moves KeepGoing to Running; a false result overrides that with Fault.
  		if (!DbOperations()) {
  		    startupCode = StartupCodeType.DbOperationFail;
  		    mState = SubsystemStateType.Fault;
  		    return false;
  		}
  		systemAvailableTime = LocalDateTime.now();
  		startupDuration =  Duration.between(beginTime, systemAvailableTime).getSeconds();
  		if(mLogger.isInfoEnabled())
  		    mLogger.info("startupinfo:: process jvm1 start up completed::"+startupDuration+" Sec");
  	    } catch (Exception e) {
  		startupCode = StartupCodeType.DbOperationFail;
  		mState = SubsystemStateType.Fault;
  		mLogger.error("appMainLoop Exception ", e);
  	    }
  	}
	if (mLogger.isInfoEnabled())
	    mLogger.debug("mState::"+mState);
  	// Only a fully started subsystem waits for shutdown; Fault or an unlicensed Ready returns
  	// false at once.
  	if (!mState.equals(SubsystemStateType.Running))
  	    return false;
  	waitForShutdown();
  	return true;
    }
   
   /**
    * The thread pool and database pool are shut down only after a normal stop, so StoppedAbnormal
    * or any other state skips them. The socket is closed and any stale-connection message logged
    * in every case.
    */
   public boolean appDidEnd() {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("SimpleSubsysetm.appDidEnd");
	//shutdown the Global Application Thread Pool
	if (mState == SubsystemStateType.Stopped) {
	    ThreadPool tp = ThreadPool.getPlatformThreadPool();
	    if (tp != null) {
		if (mLogger.isInfoEnabled())
		    mLogger.debug("stopping global application pool");
		tp.stopThreadPool();
		try {
		    // Integer.getInteger reads the system property javaAppThreadPool.joinDelay, default
		    // 5000, as milliseconds to wait for pool threads to finish; an interrupt just ends the
		    // wait early.
		    Thread.currentThread().sleep(Integer.getInteger("javaAppThreadPool.joinDelay", 5000).intValue());
		} catch (InterruptedException e) {
		}
	    }
	    DbConnectionPool.doShutdown();
	}
  	if(mOCS!=null) {
 		mOCS.stopCommunication();
  	}
	if ( mFailureMessage != null )
	    {
		mLogger.fatal(mFailureMessage);
	    }
  	return true;
    }

    /**
     * Passes the full subsystem name to the handler's init; the result decides InitFail in
     * appMainLoop.
     */
    protected boolean initHandler() {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("SimpleSubsystem.initHandler");
  	return appHandler.init(mSubSysFullName);
    }
   
   /**
    * The semaphore is handed to SubsystemShutdownThread; the calling thread waits in block() until
    * the semaphore is released.
    */
   protected void waitForShutdown() {
      BinarySemaphore bs = new BinarySemaphore();
      SubsystemShutdownThread sst = new SubsystemShutdownThread(this, bs);
      sst.start();
      bs.block(); // blocks indefinitely
   }
  
  /**
   * Socket failure callback; it only logs and leaves mState unchanged.
   */
  public void notifyFailure() {
      mLogger.debug("notifyFailure() - entry");
  }
  
  /**
   * Synchronized so that concurrent commands do not interleave on the socket; mOCS must be
   * non-null, which holds only when soc.host and soc.port were set.
   */
  synchronized void writeToSocketStream(SocSubsystemCmd cmd) throws OmsSocketCommFailure {
      mOCS.sendRequest(cmd.toString());
  }
   
  /**
   * During startup (Ready, Initialising, KeepGoing) it returns true without asking the handler.
   * From Running it passes through Healthchecking to Running or Fault, and any other state throws.
   * It is synchronized, so it cannot overlap go or shutdown's state changes.
   */
  public synchronized boolean healthcheck() throws SimpleSubsystemWrongState {
	if (mLogger.isDebugEnabled())
	    mLogger.debug("healthcheck() - entry");
    	Runtime rt = Runtime.getRuntime();
  	mLogger.debug("Total memory of jvm::"+rt.totalMemory());
  	mLogger.debug("Free memory of jvm::"+rt.freeMemory());
	// For example, a heartbeat that arrives while go() is still running finds Initialising or
	// KeepGoing and answers true.
	if (mState.equals(SubsystemStateType.Ready) || mState.equals(SubsystemStateType.Initialising) || mState.equals(SubsystemStateType.KeepGoing)) {
	    if (mLogger.isDebugEnabled())
		mLogger.debug("healthcheck() - exit");
	    return true;
	}
	
	// Fault, Shuttingdown and the stopped states all throw here, so a heartbeat during shutdown
	// cannot set the state back to Running.
	if (!mState.equals(SubsystemStateType.Running))
	    throw new SimpleSubsystemWrongState();
	
	mState = SubsystemStateType.Healthchecking;
	
	// Every heartbeat in Running dumps the database connection monitor lookup before asking the
	// handler.
	DbConnectionPool.dumpMonitorConnectionLookup();

	if (!appHandler.healthcheck()) {
	    mState = SubsystemStateType.Fault;
	    if (mLogger.isDebugEnabled())
		mLogger.debug("healthcheck() - exit");
	    return false;
	}
	
  	mState = SubsystemStateType.Running;
	if (mLogger.isDebugEnabled())
	    mLogger.debug("healthcheck() - exit");
     	return true;
    }

    /**
     * Allowed only from Initialising. mFqm.go() runs before the check, so it still runs when the
     * check then throws.
     */
    public synchronized boolean go() throws SimpleSubsystemWrongState
    {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("go() - entry");
	
  	//Should check for Platform Queue Feature enabled or disabled
  	if(mFqm!=null) {
	  mFqm.go();
  	}
  	mLogger.debug("mState::"+mState);
	if (!mState.equals(SubsystemStateType.Initialising)) {
  	    throw new SimpleSubsystemWrongState();
  	}
  	boolean val = appHandler.go();
  	// KeepGoing is set whatever the handler returns; appMainLoop turns a false result into Fault.
  	mState = SubsystemStateType.KeepGoing;
	if (mLogger.isInfoEnabled())
	    mLogger.debug("go() - exit");
  	return val;
    }

    /**
     * Allowed only from KeepGoing and not synchronized. Running is set whatever onDbStart returns,
     * and appMainLoop overwrites it with Fault on false.
     */
    public boolean DbOperations() throws SimpleSubsystemWrongState
    {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("DbOperations() - entry");
  	mLogger.debug("mState::"+mState);
	if (!mState.equals(SubsystemStateType.KeepGoing)) {
  	    throw new SimpleSubsystemWrongState();
  	}
  	boolean val = appHandler.onDbStart();
  	mState = SubsystemStateType.Running;
	if (mLogger.isInfoEnabled())
	    mLogger.debug("DbOperations() - exit");
  	return val;
    }
  
  /**
   * The array index is the integer used by getJTrace and setJTrace: 0 is OFF, 1 TRACE, 2 DEBUG, 3
   * INFO, 4 WARN, 5 ERROR, 6 FATAL, 7 ALL.
   */
  protected static final Level[] _levels = {
    Level.OFF, Level.TRACE, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.FATAL, Level.ALL
  };
  /**
   * Reverse of _levels, mapping Level to its index as an autoboxed Integer; filled by the static
   * block below.
   */
  protected static final HashMap _levelMap = new HashMap();
  
  static {
      for (int li=0; li<_levels.length; li++)
	  _levelMap.put(_levels[li], li);
  }
  
  /**
   * Shared cache of name to Logger for getJTrace and setJTrace; "rootCategory" and "rootLogger"
   * both map to the root logger.
   */
  protected final static HashMap myLoggers = new HashMap();

  /**
   * Returns the index of the logger's own level. log4j's getLevel returns null for a logger that
   * inherits its level, and fromLevel maps null to 0, so such a logger reports the same value as
   * OFF.
   */
  public int getJTrace(String catName) {
    if (mLogger.isDebugEnabled())
	mLogger.debug("getJTrace enter for " + catName);
    Logger tlog = (Logger)myLoggers.get(catName);
    if (tlog == null) {
      if ( (catName.equals("rootCategory")) || (catName.equals("rootLogger")) )
      {
          tlog = Logger.getRootLogger();
      }
      else
      {
          tlog = Logger.getLogger(catName);
      }
      
      if (null == tlog) { mLogger.error("null category: " + catName); return 0; }
      myLoggers.put(catName, tlog);
    }
    return fromLevel(tlog.getLevel());
  } 
  
  /**
   * An out-of-range index becomes ERROR, so setJTrace("x", 9) or setJTrace("x", -1) sets level
   * ERROR; the logger is cached on first use.
   */
  public void setJTrace(String catName, int level) {
    Level _level = toLevel(level);
    if (mLogger.isDebugEnabled())
	mLogger.debug("setJTrace enter for " + catName + " to level " + _level);
    Logger tlog = (Logger)myLoggers.get(catName);
    if (tlog == null) {
      if ( (catName.equals("rootCategory")) || (catName.equals("rootLogger")) )
      {
          tlog = Logger.getRootLogger();
      }
      else
      {
          tlog = Logger.getLogger(catName);
      }

      if (null == tlog) { mLogger.error("null category: " + catName); return; }
      myLoggers.put(catName, tlog);
    }
    tlog.setLevel(_level);
  }
  
  /**
   * Parses the XML into an ApplicationEvent and runs it as a job on the platform pool, or on the
   * calling thread when no pool exists. Parse failures and even Errors are logged and not
   * rethrown.
   */
  public void processXMLEvent(String xmlstring)
    {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("processXMLEvent("+xmlstring+")");
	try {
	    ApplicationEvent ae = (ApplicationEvent)aeunmarshaller.unmarshal(new StringReader(xmlstring));
	    ApplicationEventJob aej = new ApplicationEventJob(this, ae);
	    ThreadPool ptp = ThreadPool.getPlatformThreadPool();
	    if (ptp != null)
		ptp.enqueue(aej);
	    else
		aej.execute();
	
	} catch (Exception e) {
	    mLogger.error("processXMLEvent Exception ", e);
	} catch (Error r) {
	    mLogger.error("processXMLEvent Error ", r);
	}
    }
  
  /**
   * Same as the string form, without the parsing step.
   */
  public void processXMLEvent(ApplicationEvent ae)
    {
	if (mLogger.isInfoEnabled())
	    mLogger.debug("processXMLEvent("+ae+")");
	try {
	    ApplicationEventJob aej = new ApplicationEventJob(this, ae);
	    ThreadPool ptp = ThreadPool.getPlatformThreadPool();
	    if (ptp != null)
		ptp.enqueue(aej);
	    else
		aej.execute();
	
	} catch (Exception e) {
	    mLogger.error("processXMLEvent Exception ", e);
	} catch (Error r) {
	    mLogger.error("processXMLEvent Error ", r);
	}
    }

  /**
   * Only a JVMCommandRequest gets a response. Any other event, or any failure, returns the empty
   * string. setMarshalAsDocument(false) leaves out the XML declaration.
   */
  public String processXMLCommand(String xmlstring) {
    if (mLogger.isInfoEnabled())
      mLogger.debug("processXMLCommand(" + xmlstring + ")");
    String response = "";
    try {
      ApplicationEvent ae = (ApplicationEvent)aeunmarshaller.unmarshal(new StringReader(xmlstring));
      Object event = ae.getEvent();
      if (event instanceof JVMCommandRequest) {
        JVMCommandRequest request = (JVMCommandRequest) event;
        JVMCommandResponse jcr = handleCommand(request);
          ApplicationEvent respe = new ApplicationEvent();
          respe.setEvent(jcr);
          StringWriter writer = new StringWriter(2048);
          Marshaller m = new Marshaller(writer);
          m.setMarshalAsDocument(false);
          m.marshal(respe);
          response = writer.toString();
      }
    } catch (Exception e) {
      mLogger.error("processXMLCommand Exception ", e);
    } catch (Error r) {
      mLogger.error("processXMLCommand Error ", r);
    }
    if (mLogger.isInfoEnabled())
      mLogger.debug("processXMLCommand returning " + response);
    return response;
  }
  
  /**
   * Same as the string form, without the parsing step.
   */
  public String processXMLCommand(ApplicationEvent ae) {
    if (mLogger.isInfoEnabled())
      mLogger.debug("processXMLCommand(" + ae + ")");
    String response = "";
    try  {
      Object event = ae.getEvent();
      if (event instanceof JVMCommandRequest) {
        JVMCommandRequest request = (JVMCommandRequest) event;
        JVMCommandResponse jcr = handleCommand(request);
          ApplicationEvent respe = new ApplicationEvent();
          respe.setEvent(jcr);
          StringWriter writer = new StringWriter(2048);
          Marshaller m = new Marshaller(writer);
          m.setMarshalAsDocument(false);
          m.marshal(respe);
          response = writer.toString();
      }
    } catch (Exception e) {
      mLogger.error("processXMLCommand Exception ", e);
    } catch (Error r) {
      mLogger.error("processXMLCommand Error ", r);
    }
    if (mLogger.isInfoEnabled())
      mLogger.debug("processXMLCommand returning " + response);
    return response;
  }
  
  /**
   * Only CGWEvent is dispatched; listeners are called in subscribe order on the calling thread,
   * and an exception from one skips the rest and propagates.
   */
  public void handleComponentEvent(ComponentEvent compEvent) throws Exception {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("handleComponentEvent:" + compEvent.getClass().getName());
    }
    if (compEvent instanceof CGWEvent) {
      CGWEvent event = (CGWEvent) compEvent;
      List listeners = (List) mListeners.get(CGWEventListener.class);
      if (listeners != null) {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
          CGWEventListener listener = (CGWEventListener) iter.next();
          listener.handleEvent(event);
        }
      }
    }
  }
  
  /**
   * SETPROPERTIES sets each pair as a system property and then notifies the property listeners
   * with its name, one pair at a time. Actions not listed here are ignored.
   */
  public void handleJVMEvent(JVMEvent jvmEvent) throws Exception {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("handleJVMEvent");
    }
    JVMActionType jat = jvmEvent.getAction();
    if (jat.equals(JVMActionType.SETPROPERTIES)) {
      for (int i=0; i<jvmEvent.getNameValuePairCount(); i++) {
        BaseNameValue nvp = jvmEvent.getNameValuePair(i);
	if (mLogger.isInfoEnabled())
	    mLogger.debug("Property name=" + nvp.getName() + ", Property value=" + nvp.getValue());
        System.setProperty(nvp.getName(), nvp.getValue());
	List listeners = (List) mListeners.get(PropertyEventListener.class);
	if (listeners != null) {
	    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
		PropertyEventListener listener = (PropertyEventListener)iter.next();
		listener.propertyChanged(nvp.getName());
	    }
	}
      }
    } else if (jat.equals(JVMActionType.DUMPPROPERTIES)) {
      StringWriter swrt = new StringWriter(4096);
      PrintWriter pwrt = new PrintWriter(swrt);
      System.getProperties().list(pwrt);
      // Raises the logger to INFO so the dump is always written, then restores the previous level;
      // a null previous level restores inheritance.
      Level l = mLogger.getLevel();
      mLogger.setLevel(Level.INFO);
      mLogger.info("JVMActionType.DUMPPROPERTIES, System.getProperties()" + swrt);
      mLogger.setLevel(l);
    } else if (jat.equals(JVMActionType.HEARTBEAT)) {
      // The healthcheck result is discarded; a wrong-state exception propagates to the caller.
      healthcheck();
    } else if (jat.equals(JVMActionType.DUMPDBCONNECTIONS)) {
      DbConnectionPool.dumpMonitorConnectionLookup();
    } else if (jat.equals(JVMActionType.DUMPWORKCONTROLLERS)) {
      for (Iterator iter = WorkControllerFactory.getWorkControllerIterator(); iter.hasNext(); )
	{
	  WorkController wc = (WorkController) iter.next();
	  wc.dump();
	}
    }
  }
  
  /**
   * The response copies the command and request id and starts with status true; branches set
   * status false with an error text for refused or unknown commands, and the response is always
   * returned.
   */
  public JVMCommandResponse handleCommand(JVMCommandRequest jvmRequest) throws Exception {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("handleCommand");
    }
    JVMCommandType  jct  = jvmRequest.getCommand();
    String          reqid = jvmRequest.getRequestId();
    JVMCommandResponse jcr  = new JVMCommandResponse();
    jcr.setCommand(jct);
    jcr.setRequestId(reqid);
    jcr.setStatus(true);
    if (jct.equals(JVMCommandType.GETPROPERTIES)) {
      Properties props = System.getProperties();
      for (Iterator iter = props.keySet().iterator(); iter.hasNext(); ) {
        String name = (String) iter.next();
	// The class path entry is left out of the property list.
	if(name.equals("java.class.path")) {
	  continue;
	}
        String value = props.getProperty(name);
	BaseNameValue nvp = new BaseNameValue();
	nvp.setName(name);
	nvp.setValue(value);
	jcr.addNameValuePair(nvp);
      } 
    } else if (jct.equals(JVMCommandType.ENABLEWORKEVENTMANAGER)) {
      // One pair means its value is a file name; two or more pairs give host and port from the
      // first two values. A second enable is refused.
      if (mWem == null)
	{
	  BaseNameValue[] nvs = jvmRequest.getNameValuePair();
          if (nvs.length == 1) 
            {
              String filename = nvs[0].getValue();
              mWem = new WorkEventManager(filename);
            }
          else 
            {
              String host = nvs[0].getValue();
              String port = nvs[1].getValue();
              mWem = new WorkEventManager(host, port);
            }
	}
      else
	{
	  jcr.setStatus(false); 
	  jcr.setError("Work Event Manager alrady enabled"); 
	}	 
    } else if (jct.equals(JVMCommandType.DISABLEWORKEVENTMANAGER)) {
      // no action taken
    } else if (jct.equals(JVMCommandType.GETTHREADPOOLS)) {
      String[] names = ThreadPool.getThreadPoolNames();
      for (int si=0; si<names.length; si++) {
	BaseNameValue nvp = new BaseNameValue();
	nvp.setName(names[si]);
	nvp.setValue("");
	jcr.addNameValuePair(nvp);
      }
    } else if ( jct.equals(JVMCommandType.MONITORTHREADPOOL) ||
		jct.equals(JVMCommandType.UNMONITORTHREADPOOL)) {
      // Each named pool gets mWem as its listener on monitor, or null on unmonitor, and its
      // watchdog gets the same. Unknown names are collected, and the status becomes false with a
      // single error text however many fail.
      List nve = new LinkedList();
      BaseNameValue[] nvs = jvmRequest.getNameValuePair();
      for (int nvi = 0; nvi < nvs.length; nvi++)
	{
	  String name = nvs[nvi].getName();
	  if (!ThreadPool.setEventTPListener(name, (jct.equals(JVMCommandType.MONITORTHREADPOOL)) ? mWem : null)) {
	    nve.add(nvs[nvi]);
	    jcr.setStatus(false); 
	    jcr.setError("Invalid ThreadPool Name"); 
	  } else {
            // apply the same listener to the pool's watchdog thread
            ThreadPool.setEventWTListener(name, (jct.equals(JVMCommandType.MONITORTHREADPOOL)) ? mWem : null);
          }
	  
	  // Unmonitor also removes the name from mWem, even when the pool name was rejected.
	  if (jct.equals(JVMCommandType.UNMONITORTHREADPOOL) && mWem != null) {
	    mWem.removeThreadPool(name);
	  }
	}

      // On any failure the response pairs are replaced by the rejected names only.
      if (nve.size() > 0) {
	jcr.setNameValuePair((BaseNameValue[])nve.toArray(new BaseNameValue[0]));  
      }

    } else if (jct.equals(JVMCommandType.GETFILEQUEUES)) {
      // File queues are listed by work controller name, the same list GETWORKCONTROLLERS returns.
      String[] names = WorkControllerFactory.getWorkControllerNames();
      for (int si=0; si<names.length; si++) {
	BaseNameValue nvp = new BaseNameValue();
	nvp.setName(names[si]);
	nvp.setValue("");
	jcr.addNameValuePair(nvp);
      }
    } else if ( jct.equals(JVMCommandType.MONITORFILEQUEUE) ||
		jct.equals(JVMCommandType.UNMONITORFILEQUEUE)) {
      List nve = new LinkedList();
      BaseNameValue[] nvs = jvmRequest.getNameValuePair();
      for (int nvi = 0; nvi < nvs.length; nvi++)
	{
	  String name = nvs[nvi].getName();
	  try {
	    // An exception from the lookup marks the name invalid; a null controller is skipped
	    // without an error.
	    WorkController wc = WorkControllerFactory.getWorkController(name);
	    if (wc != null) {
	      wc.setFileQueueEventListener((jct.equals(JVMCommandType.MONITORFILEQUEUE)) ? mWem : null);
            }
	  } catch (Exception e) {
	    nve.add(nvs[nvi]);
	    jcr.setStatus(false); 
	    jcr.setError("Invalid WorkController Name"); 
	  }
	  
	  if (jct.equals(JVMCommandType.UNMONITORFILEQUEUE) && mWem != null) {
              mWem.removeFileQueue(name);
          }
	}
      if (nve.size() > 0) {
	jcr.setNameValuePair((BaseNameValue[])nve.toArray(new BaseNameValue[0]));  
      }
    } else if (jct.equals(JVMCommandType.GETWORKCONTROLLERS)) {
      String[] names = WorkControllerFactory.getWorkControllerNames();
      for (int si=0; si<names.length; si++) {
	BaseNameValue nvp = new BaseNameValue();
	nvp.setName(names[si]);
	nvp.setValue("");
	jcr.addNameValuePair(nvp);
      }
    } else if ( jct.equals(JVMCommandType.MONITORWORKCONTROLLER) ||
		jct.equals(JVMCommandType.UNMONITORWORKCONTROLLER)) {
      List nve = new LinkedList();
      BaseNameValue[] nvs = jvmRequest.getNameValuePair();
      for (int nvi = 0; nvi < nvs.length; nvi++)
	{
	  String name = nvs[nvi].getName();
	  try {
	    // Same lookup rules as the file queue branch, but this sets the controller's thread pool
	    // listener.
	    WorkController wc = WorkControllerFactory.getWorkController(name);
	    if (wc != null) {
	      wc.setThreadPoolEventListener((jct.equals(JVMCommandType.MONITORWORKCONTROLLER)) ? mWem : null);
	    }
	  } catch (Exception e) {
	    nve.add(nvs[nvi]);
	    jcr.setStatus(false); 
	    jcr.setError("Invalid WorkController Name"); 
	  }
	  
	  if (jct.equals(JVMCommandType.UNMONITORWORKCONTROLLER) && mWem != null) {
	    mWem.removeWorkController(name);
	  }
	}
      if (nve.size() > 0) {
	jcr.setNameValuePair((BaseNameValue[])nve.toArray(new BaseNameValue[0]));  
      }
    } else if (jct.equals(JVMCommandType.GETDBPOOLS)) {
      jcr.setStatus(false);
      jcr.setError("Not Implemented Yet: " + jct);
    } else if (jct.equals(JVMCommandType.DUMPTHREADPOOL)) {
      mLogger.debug("SimpleSubsystem: DumpThreadPool");
      BaseNameValue[] nvs = jvmRequest.getNameValuePair();
      for (int nvi = 0; nvi < nvs.length; nvi++) {
	String name = nvs[nvi].getName();
	mLogger.debug("thread pool name: " + name);
	ThreadPool.dumpThreadPoolToLog(name);	
      }
    } else if (jct.equals(JVMCommandType.DUMPFILEQUEUE)) {
      jcr.setStatus(false);
      jcr.setError("Not Implemented Yet: " + jct);
    } else if (jct.equals(JVMCommandType.GETCOMPONENTS)) {
      // Lists only the SUBcomponent option map, not entries read from a component file.
      Map cmap = (Map)getArg(subComponent);
      if (cmap != null) {
	String[] keys = (String[]) cmap.keySet().toArray(new String[0]);
	for (int i=0; i<keys.length; i++) {
	  String name = keys[i];
	  String value = (String)cmap.get(name);
	  BaseNameValue nvp = new BaseNameValue();
	  nvp.setName(name);
	  nvp.setValue(value);
	  jcr.addNameValuePair(nvp);
	}
      }
    } else {
      jcr.setStatus(false);
      jcr.setError("Unknown JVMCommandType:" + jct); 
    }
    return jcr;
  }
  
  /**
   * No duplicate check is made, so a listener subscribed twice is called twice; the lists are not
   * synchronized.
   */
  public void subscribe(CGWEventListener listener) {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("subscribe(CGWEventListener)");
    }
	List listeners = (List) mListeners.get(CGWEventListener.class);
	if (listeners == null) {
            listeners = new LinkedList();
	    mListeners.put(CGWEventListener.class, listeners); 
	}
	listeners.add(listener);
  }


  /**
   * List.remove drops only the first occurrence, so a listener subscribed twice stays subscribed
   * once.
   */
  public void unsubscribe(CGWEventListener listener) {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("unsubscribe(CGWEventListener)");
    }
    List listeners = (List) mListeners.get(CGWEventListener.class);
    if (listeners != null) {
      listeners.remove(listener);
    }
  }

  public void subscribe(PropertyEventListener listener) {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("subscribe(PropertyEventListener)");
    }
    List listeners = (List) mListeners.get(PropertyEventListener.class);
    if (listeners == null) {
      listeners = new LinkedList();
      mListeners.put(PropertyEventListener.class, listeners);
    }
    listeners.add(listener);
  }


  public void unsubscribe(PropertyEventListener listener) {
    if (mLogger.isInfoEnabled()) {
      mLogger.debug("unsubscribe(PropertyEventListener)");
    }
    List listeners = (List) mListeners.get(PropertyEventListener.class);
    if (listeners != null) {
      listeners.remove(listener);
    }
  }
  
  /**
   * Runs shutdown on a new thread named "ShutdownThread" so the caller returns at once. If
   * creating or starting that thread throws, shutdown runs on the caller's thread.
   */
  public void launchShutdown(final boolean abnormal) {
      if (mLogger.isInfoEnabled())
	  mLogger.debug("SimpleSubsystem launchShutdown() - Entry");

      try
	  {
	      Thread shutdownThread = new Thread(
						  new Runnable()
						      {
							  public void run() 
							      {
								  if (mLogger.isInfoEnabled())
								      mLogger.debug("shutdown run() start");
								  try
								      {
									  shutdown(abnormal);
								      } 
								  catch(Exception e) 
								      {
									  mLogger.error(e,e);
								      }
								  if (mLogger.isInfoEnabled())
								      mLogger.debug("shutdown run() end");
							      }
						      }
		  );
	      shutdownThread.setName("ShutdownThread");
	      shutdownThread.start();
	  } 
      catch(Exception e)
	  {
	      shutdown(abnormal);
	  }
  }
  
  /**
   * Warns when mState is not Running but still proceeds. An abnormal shutdown takes a thread dump
   * first.
   */
  public void shutdown(boolean abnormal) {
      if (mLogger.isInfoEnabled())
	  mLogger.debug("SimpleSubsystem shutdown() - entry");
      if (!mState.equals(SubsystemStateType.Running))
	  mLogger.warn("Warning: commencing shutdown when not in running state " + mState);
      
      if ( mLogger.isInfoEnabled() )
      {
          mLogger.debug("version with getThreadDump");
      }      
      
      if (abnormal)
      {
          getThreadDump();
      }

      // Shuttingdown is set before the handler shuts down, and Stopped or StoppedAbnormal after,
      // so appDidEnd can tell a normal stop from an abnormal one. They are set under the lock of
      // healthcheck, so a heartbeat cannot set Running or Fault over them.
      synchronized (this) { mState = SubsystemStateType.Shuttingdown; }
      // The handler shuts down outside the lock; meanwhile a heartbeat finds Shuttingdown and
      // throws instead of changing the state.
      appHandler.shutdown(abnormal);
      
      if (abnormal)
      {
          synchronized (this) { mState = SubsystemStateType.StoppedAbnormal; }
      }
      else
      {
          synchronized (this) { mState = SubsystemStateType.Stopped; }
      }
      
      if (mLogger.isInfoEnabled())
	  mLogger.debug("SimpleSubsystem shutdown() - exit");
  }

  /**
   * Maps an index to a Level; any index outside 0 to 7 gives ERROR.
   */
  protected Level toLevel(int l)
  {
    if ( (l<0) || (l>=_levels.length) ) return Level.ERROR;
    return _levels[l];
  }

  /**
   * Unknown or null levels give 0.
   */
  protected int fromLevel(Level l)
  {
    Integer retI = (Integer)_levelMap.get(l);
    if (retI != null) return retI.intValue();
    return 0;
  }
  
  /**
   * Runs the external script jvm1dump.sh and waits for it to exit; IO and interrupt failures are
   * ignored, so shutdown carries on.
   */
  public void getThreadDump() 
  {
      if (mLogger.isInfoEnabled())
      {
          mLogger.debug("getThreadDump: calling jvm1dump.sh");
      }
      
      Runtime r = Runtime.getRuntime();
      
      try
      {
          Process p = r.exec("jvm1dump.sh");
          p.waitFor();
      } 
      catch (IOException e1)
      {
      } 
      catch (InterruptedException e2)
      {
      }
  }

  /**
   * Reacts only to db.maxSize. Integer.getInteger reads the value handleJVMEvent has just set with
   * System.setProperty.
   */
  public void propertyChanged(String name) {
    if (mLogger.isDebugEnabled())
	mLogger.debug("propertyChanged("+name+")");
    if (name.equals(dbMaxProp)) {
      DbConnectionPool.setMaxNumberOfConnections(Integer.getInteger(dbMaxProp));
    } 
  }
  
  
    /**
     * Each non-blank line is a fully qualified class name, and its key is the last package
     * segment. Later lines with the same key replace earlier ones. An empty directory or file name
     * falls back to the jvm.config.dir or jvm.component.file system property. A missing or
     * unreadable file becomes a SubSysCtrlException whose message names the IO exception class.
     */
    protected Map<String, String> getMap(String subSysName, String configDir,  String componentFile) throws SubSysCtrlException
    {
	Map<String, String> map = new HashMap<String,String>();

	if (componentFile.length() == 0)
	    componentFile = System.getProperty("jvm.component.file", subSysName + ".component");

	if (configDir.length() == 0)
	    configDir = System.getProperty("jvm.config.dir", "config:bin:platform/config:platform/bin");

	File inputFile = Application.current().getFileAt(configDir, componentFile);
	
	// Try-with-resources closes both readers on every exit path.
	try (FileReader in = new FileReader(inputFile);BufferedReader inBuf = new BufferedReader(in)) 
	{
	    String className;
       

	    while ((className = inBuf.readLine()) != null) 
	    {
		// blank lines, such as a trailing empty line, name no component
		if (className.trim().length() == 0)
		    continue;
		if (mLogger.isDebugEnabled())
		    mLogger.debug("Subsystem " + subSysName + " adding component " + className);


		// key is the last segment of the package name
		String pn = className.substring(0, className.lastIndexOf('.'));
		String cn = pn.substring(pn.lastIndexOf('.')+1); 
		    
		map.put(cn, className);

	    }
	} 
	catch (FileNotFoundException ex) 
        {
	    mLogger.error(ex.getMessage(), ex);
	    throw new SubSysCtrlException("java.io.FileNotFoundException");
	} 
	catch (IOException ex) 
	{
	    mLogger.error(ex.getMessage(), ex);
	    throw new SubSysCtrlException("java.io.IOException");
	}
	
	return map;
	
    }
  
  /**
   * Acts only when the system property is "true" per Boolean.getBoolean. It stores the message for
   * appDidEnd, logs it as fatal and launches an abnormal shutdown, so appDidEnd then skips the
   * pool shutdown.
   */
  public void notifyStaleConnection(DbConnection conn) {
    // shut down only when enabled by system property
    boolean shutdownOnStale = Boolean.getBoolean("com.pelsalio.oms.infra.SimpleSubsystem.shutdownOnStaleDbConnection");
    if ( shutdownOnStale )
      {
	StringBuilder sb = new StringBuilder(512);
	sb.append("A Stale DbConnection being used is grounds for a shutdown now. ");
	sb.append("Please do not call Dana or the platform team to diagnose this. ");
	sb.append("Check the stack trace for the offending component, and create ");
	sb.append("a Severity 1 MR and assign it to the team leader. ");
	sb.append("The stack trace should be visible in this log file. ");
	sb.append("PLEASE Do not assign this MR to the platform team. ");
	sb.append("This message is repeated just prior to exit. ");
	mFailureMessage = sb.toString(); sb = null;
	mLogger.fatal(mFailureMessage);
	launchShutdown(true);
      }
  }
   
   
    /**
     * Scans for the first -SUBname, takes the next argument and keeps only the part after its last
     * dot, then ends the scan. If -SUBname is the last argument, the index error is caught below
     * and the process exits with 1; without it appName stays null.
     */
    public static void main(String argv[])
    {
	String appName = null;
	boolean log4jInitFlag  = false;
	int exitCode = 0;
	try
	    {
		for(int i=0;i<argv.length;i++)
		    {
			if ( argv[i].equals("-SUBname"))
			    {
				i++;
				appName = argv[i];
				int index = appName.lastIndexOf('.');
				if (index > -1)
				    {
					appName = appName.substring(index + 1);
				    }
				i = argv.length;
			    }
		    }
		SimpleSubsystem app  = new SimpleSubsystem(argv, appName);
		// Set once construction succeeds; the handlers below log through log4j when it is set,
		// otherwise they print to stderr.
		log4jInitFlag = true;
		app.Run(); // starts the application runner
		// The process exit code comes from the application after Run returns; every caught failure
		// exits with 1.
		exitCode = app.exitCode().value();
	    }
	catch(Application.InvalidArgumentException iae)
	    {
		System.err.println("Invalid command line option:" + iae.getMessage());
		System.exit(1);
	    }
	catch(Application.MissingArgumentException mae)
	    {
		System.err.println("Missing command line option:" + mae.getMessage());
		System.exit(1);
	    }
	catch (SimpleSubsystemCreateFailed ex)
	    {
		String errMsg = "Failed to create SimpleSubsystem " + ex.getMessage();
		mLogger.error("Failed to create SimpleSubsystem " + ex.getMessage(), ex);
		if (log4jInitFlag)
		    mLogger.error(errMsg, ex);
		else
		    {
			System.err.println(errMsg);
			ex.printStackTrace(System.err);
		    }
		System.exit(1);
	    }
	catch (java.lang.Exception ex)
	    {
		String errMsg = "Caught Exception " + ex.getMessage();
		if (log4jInitFlag)
		    mLogger.error(errMsg, ex);
		else
		    {
			System.err.println(errMsg);
			ex.printStackTrace(System.err);
		    }
		System.exit(1);
	    }
	
	System.exit(exitCode);
    }
}
