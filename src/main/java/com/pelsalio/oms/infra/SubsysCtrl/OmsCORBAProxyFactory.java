/*
 * Builds runtime subclasses of a given class with CGLIB Enhancer, and every intercepted call goes
 * to a new OmsLogPerfWrapper created for that class. The target class must be subclassable, so it
 * cannot be final and needs a constructor the subclass can call.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import org.apache.log4j.Logger;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;

/**
 * Creates CGLIB proxies whose calls are routed through OmsLogPerfWrapper.
 */

public class OmsCORBAProxyFactory
{
	private static Logger mLogger = Logger.getLogger(OmsCORBAProxyFactory.class.getName());

	@SuppressWarnings("unchecked")
	public static <T> T createProxy(Class<T> targetClass) throws Exception
	{
		mLogger.debug("CORBA FACTORY: called create Proxy for .." + targetClass.getName());

		Enhancer enhancer = new Enhancer();
		// A new interceptor is built on each call, so proxies share no interceptor state.
		MethodInterceptor mi = new OmsLogPerfWrapper<>(targetClass);
		enhancer.setSuperclass(targetClass);
		enhancer.setCallback(mi);
		mLogger.debug("CORBA FACTORY: completed Proxy for ...");
		// The no-argument create requires the target class to have a no-argument constructor.
		return (T) enhancer.create();
	}

	@SuppressWarnings("unchecked")
	public static <T> T createProxy(Class<T> targetClass, Class[] clsArgs, Object[] objArgs) throws Exception
	{
		mLogger.debug("CORBA FACTORY: called create Proxy for .." + targetClass.getName());

		Enhancer enhancer = new Enhancer();
		MethodInterceptor mi =	new OmsLogPerfWrapper<>(targetClass);

		enhancer.setSuperclass(targetClass);
		enhancer.setCallback(mi);
		mLogger.debug("CORBA FACTORY: completed Proxy for ...");
		// Chooses the superclass constructor whose parameter types match clsArgs and passes
		// objArgs to it.
		return (T) enhancer.create(clsArgs, objArgs);
	}
}
