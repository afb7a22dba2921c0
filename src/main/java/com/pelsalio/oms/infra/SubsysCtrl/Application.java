/*
 * Sets up a process-wide application context, loads layered configuration into the JVM system
 * properties and runs a subclass through fixed lifecycle hooks. A constructor records the instance
 * as current, optionally parses command-line options, then runs initialize. initialize snapshots
 * the existing system properties, then merges property files, default properties and user files in
 * a fixed order. Those files are found via loadProperties → getResourceAsStream → getFileAt,
 * searching the classpath, the working directory and the home directory. Run then calls
 * appWillBegin, appDidBegin and appMainLoop, always finishes with appDidEnd, and returns the exit
 * code that subclasses set through appWillEnd.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class Application {

	/**
	 * Directories loadProperties tries, in this order, for each property file name; only the first
	 * one that yields a stream is loaded.
	 */
	private static final String [] dirs = { ".", "config", "cfg", "bin"};

	
	/**
	 * Key of the system property holding the home directory used as the second search root in
	 * getFileAt and findFilePath.
	 */
	private static final String home = "lucent.home";
	/**
	 * Set by setHome before it reads anything, so the home lookup runs at most once per JVM.
	 */
	private static boolean didSetHome = false;
	
	private static Timer appTimer =  null;
   protected static final Logger mLogger = Logger.getLogger(Application.class);
   protected static Logger startupLogger = Logger.getLogger("startupLogger");
 
	protected ExitCodeType exitCode = ExitCodeType.EXIT_DEFAULT;
	protected ApplicationType appType = ApplicationType.Unknown;
	

	private String[] args;
	private String appName;
	private String appID;
	private String appFullName; 
	
	/**
	 * Option values produced by parseOptions; stays null when a constructor without an option map
	 * is used, which the accessors below treat as "no options".
	 */
	private Map argsMap = null;
	/**
	 * Index of the first positional argument; 0 unless parseOptions moved it past the options.
	 */
	private int lastArg = 0;

	/**
	 * Static, so initialize does its work only for the first Application constructed in the JVM.
	 */
	private static boolean didInitialize = false;
	/**
	 * Read once at class load from the "quiet" system property; when true, stdout and stderr drop
	 * their messages.
	 */
	private static boolean stdoutQuietMode = Boolean.getBoolean("quiet");
	LocalDateTime beginTime = null; 

	LocalDateTime startupCompletedTime = null; 
	LocalDateTime systemAvailableTime = null;
	 

	public class InvalidArgumentException extends Exception {
		String mReason;
		InvalidArgumentException () { mReason =""; }
		InvalidArgumentException (String reason) { mReason = reason; }
		@Override
		public String getMessage() { return mReason; } 
	}
	
	public class MissingArgumentException extends Exception {
		String mReason;
		MissingArgumentException () { mReason =""; }
		MissingArgumentException (String reason) { mReason = reason; }
		@Override
		public String getMessage() { return mReason; } 
	}
	
	protected void raiseInvalidArgumentException(String p) throws InvalidArgumentException
	{
		throw new InvalidArgumentException(p);
	}
	
	protected void raiseMissingArgumentException(String p) throws MissingArgumentException
	{
		throw new MissingArgumentException(p);
	}
	
	/**
	 * Copy of the system properties as they were before any file was merged; mergeProperties never
	 * overwrites these keys, so values given on the JVM command line win over every file.
	 */
	private Properties originalProps;
	
	private static Application currentApp = null; 
	
	public static Application current() { return currentApp; }
	
	/**
	 * The newest instance becomes current() whatever the constructor; none of the constructors
	 * checks for an earlier instance.
	 */
	public Application(String args[]) {
	    beginTime = LocalDateTime.now();
	    
		currentApp = this;
		originalProps = new Properties();
		
		if (mLogger.isInfoEnabled()) {
		   mLogger.info("startupinfo:: process jvm1 start up begun: " + beginTime.toString());
	    }  
		
		initialize(args);
	}
	
	public Application(String args[], String appName) {
		this.appName = appName;
		originalProps = new Properties();
		currentApp = this;
		initialize(args);
	}

	public Application(String args[], String appName, Map<String,Object> optionMap) throws InvalidArgumentException {
		this.appName = appName;
		this.originalProps = new Properties();
		// Options are parsed before initialize because initialize asks
		// containsArg("SUBpropertyfile") to pick the application property files.
		argsMap = parseOptions(optionMap, args);
		currentApp = this;
		initialize(args);
	}
	
	/**
	 * Order matters: lucent.cfg (or the file named by the lucent.cfg property) and
	 * lucent.properties load first without replacing. Optional system-name files and the
	 * application files follow, also without replacing. Default properties and the user files come
	 * last and do replace. Example: x=1 in lucent.cfg and x=2 in MyApp.cfg leaves 1; x=3 in
	 * user.cfg makes it 3; -Dx=0 keeps 0.
	 */
	private void initialize(String args[]) {
		if (didInitialize)
			return;
		
		beginTime = LocalDateTime.now(); 
		startupCompletedTime = beginTime; 
		systemAvailableTime = beginTime; 
		
		this.args = args;
		originalProps.putAll(System.getProperties()) ;
		
		// Without a given name the simple class name is used, e.g. com.acme.MyApp becomes MyApp.
		if ( appName== null ) {
			appName = getClass().getName();
			int index = appName.lastIndexOf('.');
			if ( index >= 1 )
				appName = appName.substring( index + 1, appName.length());
			}
		System.setProperty("oms.appName", appName);

		// appID comes only from the appID system property; with -DappID=7 the full name of MyApp
		// is MyApp7, without it just MyApp.
		appID = System.getProperty("appID", "");
		appFullName = appName+appID;
		
		setHome();
		
		String initialPropfile = System.getProperty("lucent.cfg", "lucent.cfg");
	 	loadProperties(initialPropfile, false);
		loadProperties("lucent.properties", false);

		// getSystemName reads common.system.name, so the lucent files loaded just above can set
		// which system files come next.
		if ( loadSystemProps() ) {
			loadProperties(getSystemName() + ".cfg", false);
			loadProperties(getSystemName() + ".properties", false);
		}
		if ( loadApplicationProps() ) {
			// Each -SUBpropertyfile value is loaded in command-line order instead of the appName
			// files; as loading never replaces, the first file to set a key wins.
			if (containsArg("SUBpropertyfile")) {
				List list = (List)getArg("SUBpropertyfile");
					if(list != null){
						String[] largs = (String[])list.toArray(new String[0]);
						for(int i=0; i< largs.length; i++) loadProperties(largs[i], false);
					}	
			}else {
				loadProperties(appName() + ".cfg", false);
				loadProperties(appName() + ".properties", false);
			}

		}
		
		// insert default properties, if any
		loadStringProperties(getDefaultProperties(), true);
		// The default-properties string is merged just before this with replace set, overriding
		// earlier file values; the user files then override those defaults in turn.
		if ( loadUserProps() ) {
			loadProperties("user.cfg", true);
			loadProperties("user.properties", true);
		}
		new java.util.Properties(System.getProperties());
		   
		// Setting common.application.dump.cfg=true logs the full merged property set once loading
		// is done.
		if ( Boolean.getBoolean("common.application.dump.cfg") )  {
			StringWriter swrt = new StringWriter(4096);
		    PrintWriter pwrt = new PrintWriter(swrt);
		    System.getProperties().list(pwrt);
		    mLogger.info("Application.initialize, System.getProperties()" + swrt);
		}

		if (ProcessParameters.get("oms.java.compiler", "").equals("NONE"))
			mLogger.warn("Application.initialize: JIT set to NONE, debugging must be enabled.");
		
		didInitialize = true;
	}
	
	/**
	 * Both "stdout" and "stderr" go to the logger, not the console streams; only the Throwable
	 * variant also prints a stack trace to System.err.
	 */
	public static final void stdout(CharSequence cs) { if (!stdoutQuietMode) mLogger.info(cs); }
	public static final void stderr(CharSequence cs) { if (!stdoutQuietMode) mLogger.error(cs); }
	public static final void stderr(CharSequence cs, Throwable t) { if (!stdoutQuietMode) { mLogger.error(cs); t.printStackTrace(System.err); } }
	

	/**
	 * Created lazily on first use; Run cancels it once the lifecycle ends.
	 */
	public static final Timer getTimer()
	{
		if (appTimer == null)
			appTimer = new Timer();
		return appTimer;
	}
	
	/**
	 * The level is forced to INFO so the final message is logged before log4j shuts down; clearing
	 * currentApp makes later calls return at once.
	 */
	public synchronized void destroy() {
		if ( currentApp == null )
			return;
		mLogger.setLevel(Level.INFO);
		mLogger.info("Application.destroy complete");
		
		LogManager.shutdown();
		currentApp = null;
	}
	
	/**
	 * Subclass hooks choosing which property layers initialize loads; by default the application
	 * and user files load and the system-name files do not.
	 */
	public boolean loadApplicationProps() { return true; };

	public boolean loadSystemProps() { return false; };

	public boolean loadUserProps() { return true; };
	
	public String getSystemName() { 
		return System.getProperty("common.system.name", "UNKNOWN_SYSTEM_NAME");
		};
	
	
	public String getDefaultProperties() { return null; };

	public String[] getArgs() { return args; } 
	public String getArg(int i) {
		if ( i>= 0 && i <args.length)
			return args[i];
		else
			return null;
	} 
	/**
	 * Walks positional arguments starting at lastArg, the first argument after the options. When
	 * the options take up all of argv there is none, and it returns null.
	 */
	public String getNextArg() {
		if ( lastArg >= 0 && lastArg <args.length)
			return args[lastArg++];
		else
			return null;
	} 
	
	protected Object getArg(String argName)
	{
		return argsMap==null?null:argsMap.get(argName);
	}
	
	/**
	 * Returns null both when the option is absent and when its value is not a Map.
	 */
	protected Map<String, String> getMap(String argName)
	{
		Object o = argsMap==null?null:argsMap.get(argName);
		if (o instanceof Map<?,?>)
			return (Map<String,String>) o;
		return null;		
	}
	
	protected boolean containsArg(String argName)
	{
		return argsMap==null?false:argsMap.containsKey(argName);		
	}
	
	
	public Map getArgMap()
	{
		return argsMap==null?null:argsMap;
	}

	
	public ExitCodeType exitCode() {
		return exitCode;
	}
	
	public ApplicationType appType() {
		return appType;
	}
	
    /**
     * Calls setHome lazily because the static file lookups can run before any Application has been
     * initialized.
     */
    public static String getLucentHome() {
    	if ( !didSetHome) {
    		setHome();
    	}
		return System.getProperty(home);
	}


    /**
     * subDir is a colon-separated directory list. For each entry it tries entry/filename relative
     * to the working directory, then home/entry/filename. For "config:cfg" and a.cfg that is
     * config/a.cfg, home/config/a.cfg, cfg/a.cfg, home/cfg/a.cfg.
     */
    public static File getFileAt(String subDir, String filename)
    { 
		StringTokenizer st = new StringTokenizer(subDir, ":");
		String fullPath;
		File file;
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			fullPath = token + File.separator + filename;
			String fullPathValid = StringEscapeUtils.escapeJava(fullPath);
			file = new File(fullPathValid);
			if (file.exists())
				return file;
		
			fullPath = getLucentHome() + File.separator + token + File.separator +  filename;
			if (didInitialize && mLogger.isInfoEnabled())
				mLogger.info("getFileAt trying: " + fullPath);
			file = new File(fullPath);
			if (file.exists())
				return file;	
		}
		// The fallback is a bare File for filename relative to the working directory, which may
		// not exist; callers test canRead.
		return new File(filename);
    }
    
    /**
     * Same search order as getFileAt but returns the path string, and the plain filename when
     * nothing exists.
     */
    public static String findFilePath(String subDir, String filename)
    { 
		StringTokenizer st = new StringTokenizer(subDir, ":");
		String fullPath;
		File file;
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			fullPath = token + File.separator + filename;
			file = new File(fullPath);
			if (file.exists())
				return fullPath;
		
			fullPath = getLucentHome() + File.separator + token + File.separator +  filename;
			if (didInitialize && mLogger.isInfoEnabled())
				mLogger.info("findFilePath trying: " + fullPath);

			file = new File(fullPath);
			if (file.exists())
				return fullPath;	
		}
		return filename;
    }
    
	/**
	 * Parses the string in properties format and merges it; a null string or any parse failure
	 * returns false.
	 */
	public boolean loadStringProperties(String propString, boolean replace) {
		if (propString == null)
			return false;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(propString.getBytes("UTF-8"));
			Properties properties = new Properties();
			properties.load(bais);
			bais.close();
			return mergeProperties(properties, replace);
		} catch (Exception ioe) {
			if ( mLogger.isEnabledFor(Level.ERROR) )
				mLogger.error("Exception: "+ ioe.getStackTrace());
		}
		return false;
	}
	
	
	/**
	 * Returns true whenever properties is non-null, even if every key was skipped.
	 */
	private boolean mergeProperties(Properties properties, boolean replace) {
		if ( properties == null)
			return false;
		
		Properties systemProps = System.getProperties();
		
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Keys present before initialize never change.
			if ( originalProps.containsKey(name) )
				continue;
			
			if ( replace ) {
				systemProps.setProperty(name, properties.getProperty(name));
				
			} else {
				// Without replace the first source to define a key keeps it, so load order sets
				// precedence.
				if ( !systemProps.containsKey(name) ) {
					systemProps.setProperty(name, properties.getProperty(name));
				}		
			}
		
		}
		System.setProperties(systemProps);
		return true;
		
	}
	
	/**
	 * The try-with-resources header closes the caller's stream whether loading succeeds or fails.
	 */
	private boolean loadPropertiesFromStream(InputStream is, boolean replace) { 
		try (is) {
			Properties properties = new Properties();
			properties.load(is);
			return mergeProperties(properties, replace);
		} catch (Exception ex) {
			if ( mLogger.isEnabledFor(Level.ERROR) )
				mLogger.error("Exception: "+ ex, ex);
		}
		return false;
	}
	
	
	public InputStream getResourceAsStream(String subDir, String resourceName)
	{
		return getResourceAsStream(getClass(), subDir, resourceName);
	}
	
	/**
	 * Lookup order: classpath name relative to clazz, then the absolute classpath name, then
	 * resourceName as a file in the working directory, then getFileAt over subDir.
	 */
	public static InputStream getResourceAsStream(Class clazz, String subDir, String resourceName)
	{
		String ps = File.separator;
		String name = subDir + ps + resourceName;
		InputStream is = clazz.getResourceAsStream(name);
		if (is == null)
		{
			name = ps + subDir + ps + resourceName;
			is = clazz.getResourceAsStream(name);
			if (is == null)
			{
				File f = new File(resourceName);
				if (!f.canRead())
					f = Application.getFileAt(subDir, resourceName);
				if (f.canRead())
				{
					try {
						is = new FileInputStream(f);
					} catch (FileNotFoundException e) {
					}
				}
			}
		}
		
		// name holds the last classpath name tried; for a stream found on disk getResource usually
		// returns null, so the plain resourceName is logged instead.
		if (is == null) {			
			stdout("Application.getResourceAsStream, not found, subDir:"+ subDir + " name:" + name);
		} else {
			URL url = clazz.getResource(name);	
			if (url == null)			
				stdout("Application.getResourceAsStream, found: " + resourceName);		
			else
				stdout("Application.getResourceAsStream, found: " + url);
		}

		return is;
	}
	
	public URL getResource(String subDir, String resourceName)
	{
		return getResource(getClass(), subDir, resourceName);
	}

	/**
	 * Unlike getResourceAsStream, the file-system fallback checks only subDir/resourceName
	 * relative to the working directory, not the home directory.
	 */
	public static URL getResource(Class clazz, String subDir, String resourceName)
	{
		String ps = File.separator;
		String name = subDir + ps + resourceName;
		URL url = clazz.getResource(name);
		if (url == null)
		{
			name = ps + subDir + ps + resourceName;
			url = clazz.getResource(name);
			if (url == null)
			{
				File f = new File(subDir + File.separator + resourceName);				
				if (f.canRead())
				{
					try {
						url = f.toURI().toURL();
					} catch (MalformedURLException e) {
						url = null;  
					}
				}
			}
		}
		
		return url;
	}
	
	/**
	 * Returns the result of the first directory that yields a stream; later directories are not
	 * tried even if that load fails.
	 */
	public boolean loadProperties(String resourceName, boolean replace) {
		for (int i=0; i< dirs.length; i++) {		

			InputStream is = getResourceAsStream(dirs[i], resourceName);
			if (is != null)
				return loadPropertiesFromStream(is, replace);
		}
		return false;
		
	}

	/**
	 * Runs only when the home property is unset. It uses the first line that is neither blank nor
	 * a # comment in .lucent.home, found under user.home or else java.home, and falls back to
	 * user.home itself.
	 */
	private static void setHome() {
		// look in the user's home, then in java.home, for .lucent.home
		if (!didSetHome && System.getProperty(home, null) == null) {
			didSetHome = true;
			String tmphome = System.getProperty("user.home");	
			String filename = ".lucent.home";
			String ps = File.separator;

			File f = new File(System.getProperty("user.home") + ps + filename);
			if (!f.canRead())
				f = new File(System.getProperty("java.home") + ps + filename);
			if (f.canRead()) {
				try (BufferedReader br = new BufferedReader(new FileReader(f));)  {
					String enc = System.getProperty( "file.encoding", "UTF-8" );
					String line;
					while((line=br.readLine()) != null) {
						line = line.trim();
						if ( line.startsWith("#") || line.length() <= 0 )
							continue;
				        tmphome = line;
				        break;
				    } 
				} catch ( IOException ioe) {
					if ( mLogger.isEnabledFor(Level.ERROR) )
						mLogger.error("Exception: "+ ioe.getStackTrace());
				}
			}
			System.setProperty(home, tmphome);
			
			stdout("home = " + tmphome);
		} 
	}
	
	/**
	 * appDidBegin runs only if appWillBegin returns true, and appMainLoop only if both do; its
	 * return value is ignored.
	 */
	final public ExitCodeType Run() { 
    	
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.Run started");

		if (appWillBegin()) {
			if (appDidBegin()) {
				if ( mLogger.isInfoEnabled() )
					mLogger.info("App.Run calling appMainLoop");
				appMainLoop();
			}
			else if ( mLogger.isInfoEnabled() ) {
				mLogger.info("App.Run appDidBegin failed");
			}
		}
		// Reached on every path through the hooks, including when a begin hook returns false.
		appDidEnd(); 
		if (appTimer != null)
			appTimer.cancel();
		
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.Run ending");
		return exitCode();
	} // End Run()
	
	public boolean appDidBegin() {
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.appDidBegin");
		return true;
	}
	
	public	boolean appWillBegin() {
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.appWillBegin");
		return true;
	}
	
	public boolean appMainLoop() {
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.appMainLoop");
		return true;
	}
	
	/**
	 * Subclasses call this to set the code Run returns.
	 */
	public boolean appWillEnd(ExitCodeType exitCode) {
		this.exitCode = exitCode;
		return true;
	}
	
	public boolean appDidEnd() { 
		if ( mLogger.isInfoEnabled() )
			mLogger.info("Application.appDidEnd");
		return true;
	}

	public String appName() {
		return appName;
	}
	
	public String appID() {
		return appID;
	}
	
	public String appFullName() {
		return appFullName;
	}
	
	
	  /**
	   * Writes the dump both to System.err and to the error log.
	   */
	  public static void dumpThreads() {
			Map<Thread, StackTraceElement[]> tmap = Thread.getAllStackTraces();
			StringBuilder sb = new StringBuilder(8192);
			sb.append( "Thread Dump - Start\n");
			Date now = new Date();
			sb.append("Full thread dump  " + now + "\n");
			for ( Map.Entry<Thread, StackTraceElement[]> entry : tmap.entrySet() ) {
				Thread t = entry.getKey();
				sb.append("\"").append( t.getName()).append("\"");
				sb.append(" prio=").append(t.getPriority());
				sb.append(" tid=").append(t.getId());
				sb.append(" state=").append(t.getState());
				sb.append("\n");
				StackTraceElement[] stea = entry.getValue();
				
				for ( int i= 0; i < stea.length; i++ ) {
					sb.append("\t at ").append(stea[i]).append("\n");
				}
				sb.append("\n");
			}
			sb.append("\n");
			System.err.println(sb);
			mLogger.error(sb);
		}
	  
		/**
		 * The type of each value in options decides how the next argv entry is parsed. Boolean
		 * options take no value. Every other type consumes the following argument, and without one
		 * the option is invalid.
		 */
		private Map<String, Object> parseOptions(Map<String,Object> options, String[] argv) 
		throws InvalidArgumentException 
		{
			HashMap<String,Object> argMap = new HashMap<String,Object>();
			// If every argument is an option, lastArg stays at argv.length and getNextArg returns
			// null.
			lastArg = argv.length;
			for (int i = 0; i < argv.length; i++) 
			{
				// The first argument without a leading dash ends option parsing. Example: with v
				// as Boolean and port as Integer, {"-v","-port","0x10","f"} gives v=TRUE, port=16
				// and lastArg=3.
				if (!argv[i].startsWith("-")) { lastArg = i; break; }
				String arg = argv[i].substring(1);
				if (options.containsKey(arg)) 
				{
					Object o = options.get(arg);
					// every option but a Boolean one needs a value after it
					if (!(o instanceof Boolean) && i + 1 >= argv.length)
						raiseInvalidArgumentException(arg);
					if (o instanceof Boolean) {
						argMap.put(arg, Boolean.TRUE);						
					} 
					else if ( o instanceof String) 
						argMap.put(arg, argv[++i]);
					else if (o instanceof Short) 
						argMap.put(arg, Short.decode(argv[++i])); // decode allows to pass in hex value
					else if (o instanceof Integer) 
						argMap.put(arg, Integer.decode(argv[++i])); // decode allows to pass in hex value
					else if (o instanceof Long) 
						argMap.put(arg, Long.decode(argv[++i])); // decode allows to pass in hex value
					else if (o instanceof Float) 
						argMap.put(arg, Float.valueOf(argv[++i]));
					else if (o instanceof Double) 
						argMap.put(arg, Double.valueOf(argv[++i]));
					else if ( o instanceof List) {
						// The list from the caller's option map itself is stored and appended to,
						// so a repeated option accumulates values across occurrences.
						List list = (List)o;
						if(! argMap.containsKey(arg)) { argMap.put(arg, list); }
						list.add(argv[++i]);
					}
					else if ( o instanceof Map ) {
						Map map = (Map) o;
						if(! argMap.containsKey(arg)) { argMap.put(arg, map); }
						String nextArg = argv[++i];
						// A value without '=' is consumed but adds nothing; "a=b=c" stores a→b,
						// since only the first two tokens are read.
						if(nextArg.indexOf("=") != -1) {
							StringTokenizer st = new StringTokenizer(nextArg,"=");
							map.put(st.nextToken(), st.nextToken());
						}
					}
				} 
				else raiseInvalidArgumentException(arg);
			} // End for i = 0; 
			return argMap;
		}
	
	
}
