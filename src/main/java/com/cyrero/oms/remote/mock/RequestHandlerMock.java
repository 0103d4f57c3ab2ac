/*
 * Mock interceptor for RequestInterface methods that sends nothing over the network. It prints the
 * request code in hex and the arguments' RemoteParameter values, sorted, to standard output. It
 * then returns a new instance of the return type whose setters are filled with fixed sample values
 * chosen by type. Unannotated methods return null.
 */
package com.cyrero.oms.remote.mock;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.bean.Parameter;
import com.cyrero.oms.remote.utils.HexUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class RequestHandlerMock implements MethodInterceptor {

	public Object invoke(MethodInvocation inv) throws Throwable {
		Object result = null;
		Method method = inv.getMethod();

		if (method.isAnnotationPresent(RequestInterface.class)) {
			// 传递过来的参数
			Object[] args = inv.getArguments();
			int code = method.getAnnotation(RequestInterface.class).code();

			printArguments(args, code);
			result = returnObject(method.getReturnType());

		}
		return result;
	}
	
	protected void printArguments(Object[] args, int code) {
		List<Parameter> body = new ArrayList<Parameter>();
		try {
			for (Object arg : args) {
				// Unlike RequestHandler, Host arguments are not skipped. A null argument makes
				// getClass throw, and the outer catch only prints that failure.
				Method[] methods = arg.getClass().getMethods();
				for (Method method : methods) {
					if (method.isAnnotationPresent(RemoteParameter.class)) {
						try {
							Object value = method.invoke(arg);
							if (value != null) {
								int seq = method.getAnnotation(RemoteParameter.class).sequence();
								// Values become bytes through toString and the platform charset; a
								// null getter result becomes an empty array.
								body.add(new Parameter(seq, value.toString().getBytes()));
							} else {
								int seq = method.getAnnotation(RemoteParameter.class).sequence();
								body.add(new Parameter(seq, new byte[0]));
							}
						} catch (Exception e) {
							throw new Exception(arg.getClass().getName() + "."
									+ method.getName() + " config error!", e);
						}
					}
				}
			}
			Collections.sort(body);
			System.out.println("code=0x" + HexUtil.toHexString(code, 0) + " " + body);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected Object returnObject(Class<?> returnType) {
		try {
			// Needs a public no-argument constructor; a void or interface return type fails here
			// and is rethrown as a RuntimeException.
			Object result = returnType.newInstance();
			Method[] methods = returnType.getMethods();
			for (Method method : methods) {
				if (method.isAnnotationPresent(RemoteParameter.class)) {
					String methodName = method.getName();
					Class<?> reType = method.getReturnType();
					// A getter getX is paired with setX taking the same type. A name without "get"
					// finds no setter and fails. A type missing from getTypeMapping is set to
					// null, which fails for a primitive such as boolean.
					methodName = methodName.replaceFirst("get", "set");
					Method setMethod = returnType.getMethod(methodName, reType);
					setMethod.invoke(result, getTypeMapping().get(reType));
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * A fresh map on each call: String "abc", Integer 9999, Short 99, int 8888, short 88,
	 * long 88888.
	 */
	private Map<Class<?>, ?> getTypeMapping(){
		Map<Class<?>, Object> result = new HashMap<Class<?>, Object>();
		result.put(String.class, "abc");
		result.put(Integer.class, 9999);
		result.put(Short.class, (short) 99);
		result.put(int.class, 8888);
		result.put(short.class, (short)88);
		result.put(long.class, 88888L);
		return result;
	}

}
