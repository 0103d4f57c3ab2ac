/*
 * Binds one service object to one of its methods and runs that method for an incoming request.
 * Each Host parameter receives the calling host, and every other parameter is built from the
 * request by DataPackage.toObject. The return value goes into a RESPONSE package with ErrorCode.OK
 * and the request's code and sequence. Any exception, including one thrown by the service method
 * itself (which arrives wrapped in InvocationTargetException), is logged and rethrown as
 * ServiceExecuteException.
 */
package com.cyrero.oms.remote.handler;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.ServiceExecuteException;
import com.cyrero.oms.remote.net.ErrorCode;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.net.PackageType;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceHandlerImpl implements ServiceHandler {
	private static Log log = LogFactory.getLog(ServiceHandler.class);

	private Object service;

	private Method method;

	public ServiceHandlerImpl(Object service,Method method) {
		this.service = service;
		this.method = method;
	}

	public DataPackage execute(Host host, DataPackage request)throws ServiceExecuteException {
		try{
			Class<?> parameterTypes[] = method.getParameterTypes();
			Object[] args = new Object[parameterTypes.length];
			for (int i = 0; i < parameterTypes.length; i++) {
				Class<?> cls = parameterTypes[i];
                if (cls.equals(Host.class))
                    args[i] = host;
                else
                    args[i] = request.toObject(cls);
            }
			Object returnObject = method.invoke(service, args);
			return new DataPackage(request.getCode(),request.getSequence(),PackageType.RESPONSE,ErrorCode.OK,returnObject);
        }catch (Exception e) {
            log.error("ServiceHandler Exception", e);
            throw new ServiceExecuteException(e);
        }
	}
}
