/*
 * At class load, builds a Jackson ObjectMapper whose serializers are named by serial-prefixed
 * system properties. It then creates the CometEventManager that uses this mapper and starts two
 * executors, each with one worker and a bounded queue. enqueue puts a publish job on the first
 * executor and, unless NWC.NBIEVENT is OFF, an NBI job on the second. pushJobUpdateJob publishes
 * in the calling thread, and enqueueJob runs an ordinary publish job on the NBI executor.
 */
package com.pelsalio.oms.infra.es;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelsalio.oms.infra.SubsysCtrl.ParamsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CometQueueManager {
	
	/**
	 * Runs CometEventManager.publish for one event; when the job is submitted to an executor, this
	 * happens on that executor's worker thread.
	 */
	private static class CometJob implements Runnable {
	    
	    private final String channelName;
	    private final Object notifObject;
	    
	    public CometJob(String channelName, Object notifObject) {
	        this.channelName = channelName;
	        this.notifObject = notifObject;
	    }

	    @Override
	    public void run() {
	    	try{
	    		CometQueueManager.evMgr.publish(channelName, notifObject);
	    	} catch (Exception e) {
		    	// Rethrowing lets the exception escape to the executor, which ends that worker and
		    	// starts a replacement; when the job is run directly, as in pushJobUpdateJob, the
		    	// exception reaches the caller.
		    	e.printStackTrace();
	    		throw new RuntimeException(e);
	    	}
	        
	    }
	}
	private static class CometNbiJob implements Runnable {
        
        private final String channelName;
        private final Object notifObject;
        
        public CometNbiJob(String channelName, Object notifObject) {
            this.channelName = channelName;
            this.notifObject = notifObject;
        }

        @Override
        public void run() {
            try{
                CometQueueManager.evMgr.publishNbi(channelName, notifObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            
        }
    }
	private static final Logger mLogger =
			Logger.getLogger(CometQueueManager.class.getName());
	private static ObjectMapper mObjM;
	
	private static Map<String, String> serialMap;
    private static final int size = 1;
    private static final int maxsize = 1;
    private static int queuesize=10000;
    private static ArrayBlockingQueue<Runnable> queue = null;
    private static ArrayBlockingQueue<Runnable> nbiQueue = null;
    private static Executor cometExecutor = null;
    private static Executor cometNbiExecutor = null;

	private static final CometEventManager evMgr;
	
	// Static block
	static{
		
		// Order matters: serialMap must exist before registerSerializers reads it, and the mapper
		// must be built before CometEventManager's constructor fetches it through getObjMapper, or
		// that manager would hold null and drop every event.
		buildSerialMap();
		registerSerializers();
		
		evMgr = new CometEventManager();
		// Capacity comes from jvm1.notif.queueSize, default 10000; once a queue is full, execute
		// throws RejectedExecutionException under the default rejection policy.
		queuesize = Integer.getInteger("jvm1.notif.queueSize", 10000);
		
		queue = new ArrayBlockingQueue<Runnable>(queuesize);
		nbiQueue = new ArrayBlockingQueue<Runnable>(queuesize);
        // Core and maximum size are both 1, so a single worker drains each queue and events leave
        // in the order they were submitted.
        cometExecutor = new ThreadPoolExecutor(size, size, 0L, TimeUnit.SECONDS, queue);
        cometNbiExecutor = new ThreadPoolExecutor(size, size, 0L, TimeUnit.SECONDS, nbiQueue);
	}

	
	private static void buildSerialMap() {
		
		mLogger.debug("Building the serial Map");
		serialMap = new HashMap<String, String>();
		
		Map<Object,Object> propertyMap = System.getProperties();
		for(Map.Entry<Object,Object> pairs : propertyMap.entrySet()){
			 String key = (String) pairs.getKey();
			 String value = (String) pairs.getValue();
			 if(key.startsWith("serial")){
				 // Skips the six-letter prefix plus one separator, so serial.com.x.Foo becomes
				 // com.x.Foo.
				 key = key.substring(7);
				 serialMap.put(key, value);
				 mLogger.info(key + "=>" + value);
			 }
		}
	}
	
	private static void registerSerializers() {

    	                      // now do the serialMap process ...
                    SimpleModule module =
                      new SimpleModule("CorbaToJson", new Version(0, 1, 0, "alpha", null, null));
                    
                    mObjM = new ObjectMapper();
        for( Map.Entry pairs : serialMap.entrySet()){
            String key = (String) pairs.getKey();
            String value = (String) pairs.getValue();
            try{
                mLogger.info("Adding serializer for the pair " + key + ":" + value);
                // A key like [Lcom.x.Foo; names an array class. Its element name com.x.Foo must
                // also be a key so that the element serializer is found, and the value class needs
                // a public constructor taking that serializer type.
                if(key.startsWith("[L")){
                    // this is an array of class Objects
                    
                    // we should have a corresponding class serializer for an Object
                    // which is in the serialMap
                    String objClassName = key.substring(2, key.length() - 1);
                    mLogger.debug("Got an array class serializer ... of Object  " + objClassName);
                    
                    Class serClass = Class.forName(serialMap.get(objClassName));
                    mLogger.debug("Got serial class as " + serClass.getName());
                    
                    // the value corresponds to the class name for the array serializer 
                    Class arrSerClass = Class.forName(value);
                    
                    mLogger.debug("Created a array serial class " + arrSerClass.getName());
                    // the array serializer is built around an instance of the element serializer
                    
                    Constructor cons = arrSerClass.getConstructor(serClass);
                    mLogger.debug("Created a constructor " + cons.getName());
                    
                    // Class.forName accepts the array form of the key; the element serializer is
                    // built with its no-argument constructor and passed to the array serializer.
                    module.addSerializer(Class.forName(key), 
                     (JsonSerializer) cons.newInstance(serClass.getDeclaredConstructor().newInstance()));
                    continue;
                }
                module.addSerializer(
                        Class.forName(key), // corba class
                            (JsonSerializer) Class.forName(value).getDeclaredConstructor().newInstance());
            }catch(ClassNotFoundException e){
                // Each failing pair is logged and skipped, and the other pairs are still
                // registered.
                mLogger.error("Unable to add serializer for the pair " + key + ":" + value + "\n", e);
                continue;
            } catch (InstantiationException e) {
                mLogger.error("Unable to instantiate the serializer class for the pair " + key + ":" + value + "\n", e);
            } catch (IllegalAccessException e) {
                mLogger.error("IllegalAccessException for the pair " + key + ":" + value + "\n", e);
            } catch (NoSuchMethodException e) {
                mLogger.error("NoSuchMethodException for the pair " + key + ":" + value + "\n", e);
            } catch (InvocationTargetException e) {
                mLogger.error("InvocationTargetException for the pair " + key + ":" + value + "\n", e);
            }
        }
        // The module is registered once, after the loop, so it carries every serializer added
        // above.
        mObjM.registerModule(module);
    }
	
	public static void enqueue(String channel, Object event){
		CometJob mJob = new CometJob(channel, event);
		// The publish job is queued first, whatever the NBI setting.
		cometExecutor.execute(mJob);
		if (isNBIEventneeded())
		{
		    CometNbiJob nbiJob = new CometNbiJob(channel, event);
	        cometNbiExecutor.execute(nbiJob);
		}
	}

	public static void pushJobUpdateJob(String channel, Object event){
		CometJob mJob = new CometJob(channel, event);
		// Runs synchronously in the caller's thread, so the publish finishes before the NBI job is
		// queued; the NBI job is queued whatever NWC.NBIEVENT says.
		mJob.run();
		CometNbiJob nbiJob = new CometNbiJob(channel, event);
        cometNbiExecutor.execute(nbiJob);
	}
	
	public static void enqueueJob(String channel, Object event){
		CometJob mJob = new CometJob(channel, event);
		// A plain publish job on the NBI executor shares that executor's single worker, so it is
		// ordered with NBI jobs and not with jobs from enqueue.
		cometNbiExecutor.execute(mJob);
	}
	

	public static ObjectMapper getObjMapper(){
		if(mObjM == null){
			mLogger.error("ObjectMapper not initialized !!");
		}
		return mObjM;
	}
	
	public static void tickle(){
		mLogger.debug("TICKLED.................");
	}
	
	 public static boolean isNBIEventneeded() 
	 {
	    String param = "NWC.NBIEVENT";
	    boolean isNBIEventneeded = true;
	    
	    String value = getSystemParamValue(param);
	    // Only OFF, in any letter case, disables NBI events; a null, empty or other value leaves
	    // the default of true.
	    if (value!= null && value.length() > 0 && value.equalsIgnoreCase("OFF"))
	        isNBIEventneeded = false;
	        
	    mLogger.debug("value of isNBIEventneeded " +isNBIEventneeded);
	    return isNBIEventneeded;
	  }
	  public static String getSystemParamValue(String aSystemParamName)
	  {
	    mLogger.debug("getSystemParamValue(): Begin");
	    String sysParamValue = "";
	    
	    ParamsManager paramsMgr = ParamsManager.getInstance();
	    sysParamValue = paramsMgr.getParamValue(aSystemParamName);
	    
	    if ((sysParamValue != null) && (sysParamValue.length() > 0))
	    {
	      
	      mLogger.debug("InSysparamName = [" + aSystemParamName + "]" + " OutSysParamName = [" + sysParamValue + "]");
	    }
	    
	    mLogger.debug("getSystemParamValue(): End");
	    return sysParamValue;
	  }
}
