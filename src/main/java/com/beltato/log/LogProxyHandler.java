/*
 * Wraps an interface implementation so that each call made through a dynamic proxy is logged
 * before and after it is forwarded to the target; LogUtil.proxyCallback builds the proxy around
 * this handler.
 */
package com.beltato.log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理接口回调日志
 * 
 *
 */
public class LogProxyHandler implements InvocationHandler {
	
	private Object target;
	private String logTag = null;
	
	public LogProxyHandler(Object target,String callBackName) {
		this.target = target;
		this.logTag =  callBackName;
		LogUtil.s(logTag, "开始代理回调:"+(target==null?target:target.getClass().getName()));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object result = null;
		LogUtil.s(logTag, "回调开始");
		try {
			result = method.invoke(target, args);
			LogUtil.d(logTag, "回调结束:"+method.getName());
		} catch (Exception e) {
			LogUtil.s(logTag, "回调过程出现异常:"+e.getMessage());
			e.printStackTrace();
			throw (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
		}
		// Exceptions from the target are logged and then rethrown to the caller.
		return result;
	}

}
