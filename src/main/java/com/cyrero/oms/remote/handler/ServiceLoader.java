/*
 * Spring factory bean that scans the declared methods of each configured service object for
 * ResponseInterface. It maps each annotation's code to a ServiceHandlerImpl bound to that object
 * and method. The map is built in afterPropertiesSet, or earlier by getObject or getObjectType if
 * they run first, and afterPropertiesSet always builds a fresh one. setServices must come first;
 * with null or no services the map is empty.
 */
package com.cyrero.oms.remote.handler;

import com.cyrero.oms.remote.annotation.ResponseInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class ServiceLoader implements InitializingBean, DisposableBean,FactoryBean<Map<Integer, ServiceHandler>> {
    private Object[] services;

    private Map<Integer, ServiceHandler> serviceHandlerMap;

    public void setServices(Object[] services) {
        this.services = services;
    }
    
    public void afterPropertiesSet() throws Exception {
    	refresh();
    }

    private void refresh(){
    	serviceHandlerMap = new HashMap<Integer, ServiceHandler>();
        if (services != null && services.length > 0) {
            for (int i = 0; i < services.length; i++) {
                Object service = services[i];
                // Only methods declared on the service's own class are scanned; inherited and
                // superclass methods are not.
                Method[] methods = service.getClass().getDeclaredMethods();
                for (Method method : methods) {
                    ResponseInterface annotation = method.getAnnotation(ResponseInterface.class);
                    if (annotation != null) {
                        ServiceHandler serviceHandler = new ServiceHandlerImpl(service, method);
                        // When two methods share a code, the one scanned last overwrites the
                        // other. getDeclaredMethods has no fixed order, so which one wins is not
                        // defined.
                        serviceHandlerMap.put(annotation.code(), serviceHandler);
                    }
                }
            }
        }
    }
    
    public void destroy() throws Exception {
    }
    
    @Override
    public Map<Integer, ServiceHandler> getObject() throws Exception {
    	if(serviceHandlerMap == null){
    		refresh();
    	}
    	return serviceHandlerMap;
 
    }

    @Override
    public Class<?> getObjectType() {
    	if(serviceHandlerMap == null){
    		refresh();
    	}
        return serviceHandlerMap.getClass();

    }

    @Override
    public boolean isSingleton() {
        return true;

    }
}
