/*
 * Intercepts calls on proxied methods marked with RequestInterface and turns them into remote
 * requests. The annotation's code and the non-Host arguments form a REQUEST DataPackage, and a
 * Host argument picks the Connect from the shared pool. The connection's reply is then converted
 * to the method's return type. Calls to unannotated methods, or calls without a Host argument,
 * send nothing and return null. setConnectPool must run before the first annotated call that
 * carries a Host.
 */
package com.cyrero.oms.remote.handler;

import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.ConnectException;
import com.cyrero.oms.remote.net.Connect;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.net.PackageType;

import java.lang.reflect.Method;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestHandler implements MethodInterceptor {
    private static Log log = LogFactory.getLog(RequestHandler.class);

    /**
     * Keyed by host; a caller naming a host that has no entry gets a ConnectException, not a null
     * result.
     */
    private Map<Host, Connect> connectPool;

    public void setConnectPool(Map<Host, Connect> connectPool) {
        this.connectPool = connectPool;
    }

    public Object invoke(MethodInvocation inv) throws Throwable {
        Object result = null;
        Method method = inv.getMethod();
        // 传递过来的参数
        Object[] args = inv.getArguments();

        if (method.isAnnotationPresent(RequestInterface.class)) {
            Host host = null;
            DataPackage dataPackage = new DataPackage();
            dataPackage.setCode(method.getAnnotation(RequestInterface.class)
                    .code());
            dataPackage.setType(PackageType.REQUEST);

            // Host arguments only choose the connection and are never sent; if there are several,
            // the last one wins. Every other argument adds the values of its RemoteParameter
            // getters, which go out in sequence order.
            for (Object arg : args) {
                if (arg instanceof Host)
                    host = (Host) arg;
                else
                    dataPackage.addParameters(arg);
            }

            if (host != null) {
                Connect connect = connectPool.get(host);
                if (connect == null) {
                    throw new ConnectException(host);
                }
                long timeout = method.getAnnotation(RequestInterface.class)
                        .timeout();
                // The reply replaces the request package; a null reply or a void method leaves the
                // result null.
                dataPackage = connect.execute(dataPackage, timeout);
                if (dataPackage != null
                        && !method.getReturnType().getName().equals("void"))
                    result = dataPackage.toObject(method.getReturnType());
            }
        }
        return result;
    }
}
