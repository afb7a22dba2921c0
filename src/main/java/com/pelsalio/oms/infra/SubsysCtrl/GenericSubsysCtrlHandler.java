/*
 * Runs lifecycle operations (start, shutdown, health check, licence check, restart, database
 * start) across a list of components built from a name-to-class-or-XML map. Each operation is
 * called by name through reflection via invokeMethod. go, shutdown, healthcheck, restarted and
 * onDbStart each create a fresh ThreadPool, queue one GenericCtrlHandlerJob per component, join,
 * read each job's Boolean result and exception, and stop the pool. isLicenced runs on the caller's
 * thread and prunes the shared components list, so calling it before the pooled operations narrows
 * which components they reach. onDbStart first blocks until the HA manager reports active, then
 * sets up the database pool.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.thread_pool.BaseJob;
import com.pelsalio.oms.infra.thread_pool.ThreadPool;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolCreateFailure;
import com.nokia.oms1350.fileutils.HAManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import osmdb.common.DbConnectionPool;

/** 
* This class is response for controlling subsystem.
*/
public abstract class GenericSubsysCtrlHandler
{
  protected static final Logger mLogger = Logger.getLogger(GenericSubsysCtrlHandler.class.getName());
  /**
   * Shared by every operation and pruned by isLicenced; 32 is only the initial capacity, not a
   * limit, and order follows the constructor map's iteration order.
   */
  protected List<ComponentInfo> components = new ArrayList<ComponentInfo>(32);
  static ArrayList classHolder = new ArrayList();

  /**
   * Carries no message or cause, so the real reason is only in the log entry written just before
   * it is thrown.
   */
  protected class invokeFailed extends Exception
  {
  }

  /**
   * Looks up a public method by exact parameter types on the component's class and invokes it on
   * the component's instance. It returns the raw result, or null for void methods. The three
   * reflective checked exceptions are logged and turned into invokeFailed. Unchecked exceptions
   * from Method.invoke, such as IllegalArgumentException for mismatched args, propagate to the
   * caller.
   */
  protected Object invokeMethod(ComponentInfo comp, String name, Class[] paramTypes, Object[] args)
    throws GenericSubsysCtrlHandler.invokeFailed
  {
    Date start = null;
    // The start time is taken only when INFO is on, and the null check below keeps the timing log
    // from running if INFO was switched on mid-call.
    if (mLogger.isInfoEnabled()) {
      start = new Date();
    }

    Object result = null;
    try
    {
      // A null paramTypes is treated by getMethod as an empty array, so null selects the
      // no-argument overload.
      Method op = comp.cls.getMethod(name, paramTypes);

      result = op.invoke(comp.instance, args);
    } catch (IllegalAccessException ex) {
      mLogger.error(ex.getMessage(), ex);
      throw new invokeFailed();
    } catch (NoSuchMethodException ex) {
      mLogger.error(ex.getMessage(), ex);
      throw new invokeFailed();
    } catch (InvocationTargetException ex) {
      mLogger.error(ex.getMessage(), ex);
      throw new invokeFailed();
    }
    if (mLogger.isInfoEnabled()) {
      if (start != null) {
        Date end = new Date();
        StringBuffer sb = new StringBuffer(128);
        sb.append("Component: ").append(comp.name);
        sb.append(",\tOperation: ").append(name);
        sb.append(",\tCompleted\t");
        // Splits elapsed milliseconds into minutes, seconds and millis, e.g. 125430 ms gives 2m,
        // remainder 5430, then 5s and 430ms.
        long diff = end.getTime() - start.getTime();
        long min = diff / 60000L;
        diff %= 60000L;
        long sec = diff / 1000L;
        diff %= 1000L;
        long msec = diff;
        sb.append(min).append("m ").append(sec).append("s ").append(msec).append("ms");

        mLogger.info(sb.toString());
      }
    }
    return result;
  }

  public abstract boolean init(String param);

  /**
   * Invokes the no-argument "go" method of every component in parallel. It returns false if any
   * component returned FALSE, threw, or could not be queued, and also false if the pool cannot be
   * created.
   */
  public boolean go()
  {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("go() - entry");
    }
    boolean retVal = true;
    Class[] paramTypes = null;
    Object[] args = null;
    ThreadPool myThreadPool = null;
    try
    {
      String appName = Application.current().appName();
      appName = appName + "_cctrl";
      myThreadPool = new ThreadPool(5, 5, appName);
    } catch (ThreadPoolCreateFailure ex) {
      mLogger.error(ex, ex);
      return false;
    }

    // Jobs are kept here so that outcomes, including those that failed to enqueue, can be read
    // after join.
    LinkedList jobs = new LinkedList();
    for (int i = 0; i < this.components.size(); i++) {
      // Seeding TRUE makes the job store the component's Boolean return, and leaves TRUE in place
      // if the call throws, so the exception branch below reports it.
      GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(this.components.get(i), paramTypes, args, "go", Boolean.TRUE);

      jobs.add(job);
      try
      {
        myThreadPool.enqueue(job);
      } catch (Exception ex) { mLogger.error(ex, ex);
        // Marks a job that never ran, so the FALSE branch below counts it as a failure.
        job.setResult(Boolean.FALSE);
        job.setException(ex);
      }
    }
    // Results are written by worker threads, so they are read only after join returns.
    myThreadPool.join();
    Iterator iter = jobs.iterator();
    while (iter.hasNext()) {
      GenericSubsysCtrlHandler.GenericCtrlHandlerJob job = (GenericSubsysCtrlHandler.GenericCtrlHandlerJob)iter.next();
      Boolean result = job.getResult();
      Exception ex = job.getException();
      // FALSE is tested first, so an enqueue failure, which sets both FALSE and an exception, is
      // logged as a plain failure without its stack trace.
      if (result.equals(Boolean.FALSE)) {
        ComponentInfo c = job.getComponent();
        mLogger.error("Failed go() for " + c.cls.getName());
        retVal = false;
      } else if (ex != null) {
        ComponentInfo c = job.getComponent();
        mLogger.error("go() caugth exception for: " + c.cls.getName(), ex);
        retVal = false;
      }
    }
    // Each call owns its pool, so it is stopped here, and a later operation builds a new one.
    myThreadPool.stopThreadPool();

    if (mLogger.isInfoEnabled()) {
      mLogger.info("go() completed");
    }

    return retVal;
  }

  /**
   * Calls each component's shutdown(Boolean) in parallel and returns nothing. Exceptions stored on
   * the jobs are never read here, so callers get no sign of a component failure.
   */
  public void shutdown(boolean abnormal)
  {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("shutdown() - entry");
    }

    // The lookup uses the Boolean wrapper, so components must declare shutdown(Boolean) rather
    // than shutdown(boolean).
    Class[] paramTypes = { Boolean.class };

    Boolean abnorm = Boolean.valueOf(abnormal);

    Object[] args = { abnorm };
    ThreadPool myThreadPool = null;
    try
    {
      String appName = Application.current().appName();
      appName = appName + "_cctrl";
      myThreadPool = new ThreadPool(10, 10, appName);
    } catch (ThreadPoolCreateFailure ex) {
      mLogger.error(ex, ex);
      return;
    }

    LinkedList jobs = new LinkedList();
    for (int i = 0; i < this.components.size(); i++) {
      // A null seed tells the job to discard the method's return value.
      GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(this.components.get(i), paramTypes, args, "shutdown", null);

      jobs.add(job);
      try
      {
        myThreadPool.enqueue(job);
      } catch (Exception ex) { mLogger.error(ex, ex);
        job.setResult(Boolean.FALSE);
        job.setException(ex);
      }
    }
    myThreadPool.join();
    myThreadPool.stopThreadPool();

    if (mLogger.isDebugEnabled())
      mLogger.debug("shutdown() - exit");
  }

  /**
   * Same parallel pattern as go, calling each component's no-argument healthcheck. It returns
   * false if any component returned FALSE, threw, or was not queued.
   */
  public boolean healthcheck()
  {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("healthcheck() - entry");
    }
    boolean retVal = true;
    Class[] paramTypes = null;
    Object[] args = null;
    ThreadPool myThreadPool = null;
    try
    {
      String appName = Application.current().appName();
      appName = appName + "_cctrl";
      myThreadPool = new ThreadPool(5, 5, appName);
    } catch (ThreadPoolCreateFailure ex) {
      mLogger.error(ex, ex);
      return false;
    }

    LinkedList jobs = new LinkedList();
    for (int i = 0; i < this.components.size(); i++) {
      GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(this.components.get(i), paramTypes, args, "healthcheck", Boolean.TRUE);

      jobs.add(job);
      try
      {
        myThreadPool.enqueue(job);
      } catch (Exception ex) { mLogger.error(ex, ex);
        job.setResult(Boolean.FALSE);
        job.setException(ex);
      }
    }
    myThreadPool.join();
    Iterator iter = jobs.iterator();
    while (iter.hasNext()) {
      GenericSubsysCtrlHandler.GenericCtrlHandlerJob job = (GenericSubsysCtrlHandler.GenericCtrlHandlerJob)iter.next();
      Boolean result = job.getResult();
      Exception ex = job.getException();
      if (result.equals(Boolean.FALSE)) {
        ComponentInfo c = job.getComponent();
        mLogger.error("Failed healthcheck() for " + c.cls.getName());
        retVal = false;
      } else if (ex != null) {
        ComponentInfo c = job.getComponent();
        mLogger.error("healthcheck() caugth exception for: " + c.cls.getName(), ex);
        retVal = false;
      }
    }
    myThreadPool.stopThreadPool();

    if (mLogger.isDebugEnabled())
      mLogger.debug("healthcheck() - exit");
    return retVal;
  }

  /**
   * Sequentially asks each component whether it is licensed and removes those answering FALSE from
   * the shared list, so later pooled operations skip them. If one invocation fails, the catch sits
   * outside the loop, so the remaining components are neither checked nor removed and false is
   * returned.
   */
  public boolean isLicenced() {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("isLicenced() - entry");
    }
    boolean retVal = true;
    Class[] paramTypes = null;
    Object[] args = null;
    try {
      Boolean result = null;
      Iterator iter = this.components.iterator();
      while (iter.hasNext()) {
        ComponentInfo c = (ComponentInfo)iter.next();
        result = (Boolean)invokeMethod(c, "isLicenced", paramTypes, args);

        if (result.equals(Boolean.FALSE)) {
          if (mLogger.isInfoEnabled())
            mLogger.info("Not Licenced() - " + c.cls.getName() + ", Removing from component list.");
          try
          {
            // Removing through the iterator keeps the ongoing iteration valid, where
            // components.remove would not.
            iter.remove();
          } catch (Exception ex) {
            mLogger.error(ex, ex);
            retVal = false;
          }
        }
      }
    } catch (GenericSubsysCtrlHandler.invokeFailed ex) {
      mLogger.error(ex.getMessage(), ex);
      retVal = false;
    }
    if (mLogger.isDebugEnabled())
      mLogger.debug("isLicenced() - exit");
    return retVal;
  }

  /**
   * Calls each component's no-argument restarted method in parallel with results discarded. It
   * returns false only when the pool cannot be created, and true otherwise.
   */
  public boolean restarted()
  {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("restarted() - entry");
    }

    Class[] paramTypes = null;
    Object[] args = null;
    ThreadPool myThreadPool = null;
    try
    {
      String appName = Application.current().appName();
      appName = appName + "_cctrl";
      myThreadPool = new ThreadPool(5, 5, appName);
    } catch (ThreadPoolCreateFailure ex) {
      mLogger.error(ex, ex);
      return false;
    }

    LinkedList jobs = new LinkedList();
    for (int i = 0; i < this.components.size(); i++) {
      GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(this.components.get(i), paramTypes, args, "restarted", null);

      jobs.add(job);
      try
      {
        myThreadPool.enqueue(job);
      } catch (Exception ex) { mLogger.error(ex, ex);
        job.setResult(Boolean.FALSE);
        job.setException(ex);
      }
    }
    myThreadPool.join();
    myThreadPool.stopThreadPool();

    if (mLogger.isDebugEnabled())
      mLogger.debug("restarted() - exit");
    return true;
  }

  /**
   * Builds one ComponentInfo per map entry, where the key is the component name and the value is
   * either an XML descriptor or a class name. The first entry that throws aborts construction with
   * a SubSysCtrlException holding only the message.
   */
  public GenericSubsysCtrlHandler(Map<String, String> componentMap) throws SubSysCtrlException
  {
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("ctor - entry");
    }
    for (Map.Entry entry : componentMap.entrySet()) {
      String name = (String)entry.getKey();
      try {
        String clsOrXml = (String)entry.getValue();
        // XML values go through ComponentFactory; if it returns null, that entry is skipped
        // without error.
        if (clsOrXml.endsWith(".xml")) {
          BaseComponentControl tBCC = ComponentFactory.createComponent(name, clsOrXml);
          if (tBCC != null) {
            this.components.add(new ComponentInfo(tBCC));
          }
        }
        else {
          // Class names must resolve on the classpath and have an accessible no-argument
          // constructor.
          Class componentClass = Class.forName(clsOrXml);

          this.components.add(new ComponentInfo(name, componentClass.getDeclaredConstructor().newInstance(), componentClass));
        }
      }
      catch (Exception ex) {
        mLogger.error(ex, ex);
        throw new SubSysCtrlException(ex.getMessage());
      }
    }
    if (mLogger.isDebugEnabled())
      mLogger.debug("ctor - exit");
  }

  /**
   * Holds the instance, the class used for reflective lookup, and the name used in log messages.
   */
  class ComponentInfo
  {
    public Object instance;
    public Class cls;
    public String name;
    public boolean licensed;

    public ComponentInfo(String n, Object o, Class c)
    {
      this.instance = o;
      this.cls = c;
      this.name = n;
      this.licensed = true;
    }
    public ComponentInfo(BaseComponentControl o) {
      // Uses the runtime class, so getMethod finds the public methods of the concrete subclass.
      this(o.name(), o, o.getClass());
    }
  }

  /**
   * One queued call of a named operation on one component; the outcome is read back after the pool
   * joins. A null result means the return value is ignored, and a non-null seed means the return
   * is cast to Boolean and stored.
   */
  class GenericCtrlHandlerJob extends BaseJob
  {
    Class[] paramTypes = null;
    Object[] args = null;
    String operation = null;
    GenericSubsysCtrlHandler.ComponentInfo comp = null;
    Boolean result = null;

    public GenericCtrlHandlerJob(GenericSubsysCtrlHandler.ComponentInfo c, Class[] paramTypes, Object[] args, String operation, Boolean result)
    {
      this.comp = c;
      this.paramTypes = paramTypes;
      this.args = args;
      this.operation = operation;
      this.result = result;
    }

    public void setResult(Boolean r) {
      this.result = r;
    }
    public Boolean getResult() {
      return this.result;
    }
    public GenericSubsysCtrlHandler.ComponentInfo getComponent() {
      return this.comp;
    }
    public void execute() {
      if (GenericSubsysCtrlHandler.mLogger.isDebugEnabled()) {
        GenericSubsysCtrlHandler.mLogger.debug("DynamicClassLoader:execute:");
      }
      try {
        if (this.result == null)
          GenericSubsysCtrlHandler.this.invokeMethod(this.comp, this.operation, this.paramTypes, this.args);
        else
          this.result = ((Boolean)GenericSubsysCtrlHandler.this.invokeMethod(this.comp, this.operation, this.paramTypes, this.args));
      }
      catch (Exception ex) {
        // Any exception, including invokeFailed and unchecked reflection errors, is stored rather
        // than thrown, so the worker thread keeps running and the caller decides.
        setException(ex);
      }
    }
  }

    /**
     * Indicate that sub system has been started even including 
     * database ready.
     */
  protected boolean onDbStart()
  {
    mLogger.info("onDbStart() - entry");
    boolean retVal = true;
    Class[] paramTypes = null;
    Object[] args = null;

    waitOnDbStart();

    String appName = Application.current().appName();

    try {
      // Defaults apply when the property is absent: max pool size 100, port 10, min pool size 10.
      Integer dbMaxSize = Integer.valueOf(100);
      Integer dbPortInt = Integer.valueOf(10);
      Integer dbMinSize = Integer.valueOf(10);
      String dbHost = System.getProperty("db.host");
      String dbMin = System.getProperty("db.minSize");
      String dbMax = System.getProperty("db.maxSize");
      String dbUser = System.getProperty("db.user");
      String dbPw = System.getProperty("db.password");
      String dbInstance = System.getProperty("db.instance");
      String dbPort = System.getProperty("db.port");
      String dbURL = System.getProperty("db.url");

      // Integer.valueOf throws NumberFormatException for a non-numeric value, which the
      // SQLException catch does not handle, so it propagates to the caller.
      if (dbPort != null) {
        dbPortInt = Integer.valueOf(dbPort);
      }
      if (dbMin != null) {
        dbMinSize = Integer.valueOf(dbMin);
      }
      if (dbMax != null) {
        dbMaxSize = Integer.valueOf(dbMax);
      }
      if (dbHost == null) {
        mLogger.warn("db.host property not set and db will not be initialized");
      }
      // Pool initialisation depends on db.url alone; a missing db.host only produces the warning
      // above.
      if (dbURL == null) {
        mLogger.warn("db.url property not set and db will not be initialized");
      }
      else {
        // Passes the plain application name with "_DBCP_" appended, so the "_cctrl" suffix is
        // added only after this step.
        DbConnectionPool.Initialise(dbMinSize.intValue(), dbMaxSize.intValue(), dbHost, dbUser, dbPw, dbInstance, appName + "_DBCP_", dbPortInt.intValue());

        // Registers the simple subsystem with the pool's default instance, which exists only after
        // Initialise has run.
        DbConnectionPool.defaultInstance().register(SimpleSubsystem.getSimpleSubsystem());
        if (mLogger.isInfoEnabled()) {
          mLogger.info("Datababe Intialization is done");
        }
      }
    } catch (SQLException ex) {
      mLogger.error("Caught SQLException " + ex.getMessage(), ex);
      return false;
    }

    ThreadPool myThreadPool = null;
    try
    {
      appName = appName + "_cctrl";
      myThreadPool = new ThreadPool(5, 5, appName);
    } catch (ThreadPoolCreateFailure ex) {
      mLogger.error(ex, ex);
      return false;
    }

    LinkedList jobs = new LinkedList();
    for (int i = 0; i < this.components.size(); i++) {
      // Seeded TRUE as in go, so a component that throws is reported through its stored exception.
      GenericCtrlHandlerJob job = new GenericCtrlHandlerJob(this.components.get(i), paramTypes, args, "onDbStart", Boolean.TRUE);

      jobs.add(job);
      try
      {
        myThreadPool.enqueue(job);
      } catch (Exception ex) { mLogger.error(ex, ex);
        job.setResult(Boolean.FALSE);
        job.setException(ex);
      }
    }
    myThreadPool.join();
    Iterator iter = jobs.iterator();
    while (iter.hasNext()) {
      GenericSubsysCtrlHandler.GenericCtrlHandlerJob job = (GenericSubsysCtrlHandler.GenericCtrlHandlerJob)iter.next();
      Boolean result = job.getResult();
      Exception ex = job.getException();
      if (result.equals(Boolean.FALSE)) {
        ComponentInfo c = job.getComponent();
        mLogger.error("Failed onDbStart() for " + c.cls.getName());
        retVal = false;
      } else if (ex != null) {
        ComponentInfo c = job.getComponent();
        mLogger.error("onDbStart() caught exception for: " + c.cls.getName(), ex);
        retVal = false;
      }
    }
    myThreadPool.stopThreadPool();

    if (mLogger.isDebugEnabled()) {
      mLogger.debug("onDbStart() completed");
    }

    return retVal;
  }

  /**
   * These hold the same names that onDbStart reads as literals, so renaming a property means
   * changing both places.
   */
  public static final String dbHostProp = "db.host";
  public static final String dbMinProp = "db.minSize";
  public static final String dbMaxProp = "db.maxSize";
  public static final String dbUserProp = "db.user";
  public static final String dbPwProp = "db.password";
  public static final String dbInstanceProp = "db.instance";
  public static final String dbListenPort = "db.port";
  public static final String dbURLProp = "db.url";

  /**
   * Protected so subclasses can override how start-up waits; the default blocks the calling thread
   * inside waitToBecomeActive until the HA manager reports active.
   */
  protected void waitOnDbStart()
  {
    if (mLogger.isInfoEnabled()) {
      mLogger.info("waitOnDbStart() invoked");
    }
    if (mLogger.isDebugEnabled()) {
      mLogger.debug("haManager started ...");
    }
    HAManager haManager = HAManager.getInstance();
    mLogger.info("HAMode - Waiting for system to become Active ");
    haManager.waitToBecomeActive();

    mLogger.info("HAMode - Finished Waiting, system has become Active");
  }
}
