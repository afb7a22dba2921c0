/*
 * Wraps calls on a cglib proxy with logging. Arguments and out-parameters go to an
 * "interface.<class>" logger, and timing and heap figures go to a "performance.<class>" logger.
 * intercept decides whether a call is logged, runs logArgs and perfBegin before the real method,
 * and runs perfEnd and logEnd after it. The per-thread start and stop times therefore belong to
 * that one call. An exception from the call is logged and rethrown, and the after-call logging is
 * then skipped.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.util.CorbaDebug;
import com.thoughtworks.paranamer.BytecodeReadingParanamer;
import com.thoughtworks.paranamer.Paranamer;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

public class OmsLogPerfWrapper<T> implements MethodInterceptor  {
	Logger performanceLogger = null;
	Logger interfaceLogger = null; 
	// per thread, so that calls on the same proxy from several threads keep their own times
	ThreadLocal<Long> start = ThreadLocal.withInitial(() -> 0l);
	ThreadLocal<Long> stop  = ThreadLocal.withInitial(() -> 0l);
	
	/**
	 * Logger names end in the target's fully qualified class name, so log4j levels can be set per
	 * proxied class under the "performance" and "interface" parents.
	 */
	public OmsLogPerfWrapper(Class<T> targetClass) {
		performanceLogger = Logger.getLogger("performance." + targetClass.getName());
		interfaceLogger   = Logger.getLogger("interface." + targetClass.getName());
	}
	
	public Object intercept(Object implObj,
		                    Method method,
		                    Object[] args,
		                    MethodProxy proxy)
		throws Throwable {
		
		// Methods whose name starts with "_", or equals "hashcode" in any letter case, pass
		// straight through with no logging at all.
		boolean dontLog = false;
		String mName = method.getName();
		Paranamer paranamer = null;
		String[] parameterNames = null;
		
		if (mName.startsWith("_") || mName.equalsIgnoreCase("hashcode")) {
			dontLog = true;
		}

		if (!dontLog) {
			paranamer = new BytecodeReadingParanamer();
			// With false, missing parameter names give an empty array instead of an exception.
			// logArgs and logEnd then print " = " with no name.
			parameterNames = paranamer.lookupParameterNames(method, false);
			logArgs(mName, args, parameterNames);
			// Both times are reset first, so a call never reports against an earlier call's start
			// time in this thread.
			start.set(0l);
			stop.set(0l);
			perfBegin(mName);
		}
		
		Object ret = null;
		try{
			// invokeSuper runs the superclass body on the proxy instance itself, so the call does
			// not come back through this interceptor.
			ret = proxy.invokeSuper(implObj, args);
		}
		catch (Exception exe) {
			interfaceLogger.error(exe, exe);
			throw exe;
		}
		
		// Reached only on normal return, so a call that threw gets neither a duration line nor an
		// out-parameter line.
		if (!dontLog) {
			perfEnd(mName);
			logEnd(ret, mName, args, parameterNames);
		}
		
		return ret;
	}	

	/**
	 * Logs the in-parameters as "name = value" lines rendered by CorbaDebug.toString: null
	 * arguments and arguments whose class name does not end in "Holder".
	 */
	public void logArgs(String mName, Object[] args, String[] parameterNames) {
		if (interfaceLogger.isDebugEnabled()) {
			StringBuffer argsBuffer = new StringBuffer(1024);
			argsBuffer.append("Method " + mName + ": called with parameters ...\n" + "(\n");
			
			for (int i = 0; i < args.length; i++) {
				if (args[i] == null || !args[i].getClass().getName().endsWith("Holder")) {				
					
					if (parameterNames.length == 0) {
						argsBuffer.append(" = ");
					} else {
						argsBuffer.append(parameterNames[i] + " = ");
					}

					if (args.length != 0) {
						argsBuffer.append(CorbaDebug.toString(args[i]));
					}

				}
			}

			argsBuffer.append(")\n");

			// These method names are written at info, but only while the interface logger has
			// debug on, because the whole body sits inside that check.
			if (mName != null
					&& (mName.contains("deleteConnectionOrder")
							|| mName.equals("createConnectionOrder") || mName.contains("xecute"))) {
				interfaceLogger.info(argsBuffer.toString());
			} else {
				interfaceLogger.debug(argsBuffer.toString());
			}			
			
		}
	}

	/**
	 * Prints only the Holder arguments, whose contents the call may have set; with none, the block
	 * reads "No OUT Params ...".
	 */
	public void logEnd(Object _result, String mName, Object[] args, String[] parameterNames) {
		if (interfaceLogger.isDebugEnabled()) {
			StringBuffer resultBuffer = new StringBuffer(1024);
			boolean outparams = false;
			
			resultBuffer.append("Method " + mName + ": returning with ...\n" + "(\n");

			for (int i = 0; i < args.length; i++) {
				if (args[i] != null && args[i].getClass().getName().endsWith("Holder")) {
					outparams = true;
					
					resultBuffer.append((parameterNames.length == 0 ? "" : parameterNames[i]) + " = "
							+ CorbaDebug.toString(args[i]));
					
				}									
			}
			
			if (!outparams) {
				resultBuffer.append("No OUT Params ...");
			}				
			
			resultBuffer.append(")\n");

			interfaceLogger.debug(resultBuffer.toString());
		}
	}

	/**
	 * Stores the start time in this thread's slot and logs it with the Runtime total, free and max
	 * memory in bytes.
	 */
	public void perfBegin(String mName) {
		if (performanceLogger.isDebugEnabled()) {
			start.set(System.currentTimeMillis());
			StringBuffer sb = new StringBuffer(128);
			sb.append(mName + " Start:").append(start.get());

			Runtime rt = Runtime.getRuntime();
			sb.append(", TM:").append(rt.totalMemory());
			sb.append(", FM:").append(rt.freeMemory());
			sb.append(", MM:").append(rt.maxMemory());
			performanceLogger.debug(sb.toString());
		}
	}

	public void perfEnd(String mName) {
		if (performanceLogger.isDebugEnabled()) {
			stop.set(System.currentTimeMillis());

			StringBuffer sb = new StringBuffer(192);
			// The duration is stop minus start; for start 1000 and stop 1250 the line reads "m
			// Duration was 250 millis :1000:1250", followed by the memory figures.
			sb.append(mName + " Duration was ").append(stop.get() - start.get()).append(
					" millis :").append(start.get()).append(":").append(stop.get());

			Runtime rt = Runtime.getRuntime();
			sb.append(", TM:").append(rt.totalMemory());
			sb.append(", FM:").append(rt.freeMemory());
			sb.append(", MM:").append(rt.maxMemory());
			performanceLogger.debug(sb.toString());
		}
	}

}
