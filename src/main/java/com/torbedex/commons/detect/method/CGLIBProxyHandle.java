package com.torbedex.commons.detect.method;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * Builds a CGLIB subclass proxy that hands every method call to a target object and logs the
 * call and its duration at debug level. The proxy class is made with the superclass's no-arg
 * constructor. On Java 17 this needs --add-opens java.base/java.lang=ALL-UNNAMED.
 */
public class CGLIBProxyHandle implements MethodInterceptor {

	private static Logger logger = Logger.getLogger(CGLIBProxyHandle.class);

	private Object target;

	/**
	 * @param target the object that receives the calls made on the proxy.
	 */
	public CGLIBProxyHandle(Object target) {
		this.target = target;
	}

	/**
	 * Returns a new instance of a subclass of <code>clazz</code> whose calls go to the target.
	 * <code>clazz</code> must have a visible no-arg constructor, and the target must be an
	 * instance of it.
	 */
	public Object getInstance(Class clazz) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clazz);
		enhancer.setCallback(this);
		return enhancer.create();
	}

	/**
	 * Invokes the same method on the target. Exceptions thrown by the target pass through
	 * unchanged.
	 */
	public Object intercept(Object proxy, Method method, Object[] args, MethodProxy methodProxy)
			throws Throwable {
		if (!logger.isDebugEnabled()) {
			return methodProxy.invoke(target, args);
		}
		long start = System.currentTimeMillis();
		try {
			return methodProxy.invoke(target, args);
		} finally {
			logger.debug(method.getDeclaringClass().getName() + "." + method.getName() + " took "
					+ (System.currentTimeMillis() - start) + " ms");
		}
	}
}
