/*
 * Spring factory bean that maps each configured code to its own ServiceHandlerMock, so each listed
 * code is answered with OK. setCodes must run before afterPropertiesSet, which throws on null
 * codes. Until that map exists, getObject returns null and getObjectType throws.
 */
package com.cyrero.oms.remote.mock;

import com.cyrero.oms.remote.handler.ServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class ServiceMockLoader implements InitializingBean, DisposableBean,FactoryBean<Map<Integer, ServiceHandler>> {

	private Map<Integer, ServiceHandler> serviceHandlerMap;
	
	private int[] codes;

	public void setCodes(int[] codes){
		this.codes = codes;
	}
	
	public void afterPropertiesSet() throws Exception {
		serviceHandlerMap = new HashMap<Integer, ServiceHandler>();
		// A repeated code simply overwrites an equivalent mock, so duplicates are harmless.
		for(int i = 0;i<codes.length;i++){
			ServiceHandler serviceHandler = new ServiceHandlerMock();
            serviceHandlerMap.put(codes[i], serviceHandler);
		}
	}

    public void destroy() throws Exception {
    }
    
    public Map<Integer, ServiceHandler> getObject() throws Exception {
    	return serviceHandlerMap;
    }

    public Class<?> getObjectType(){
        return serviceHandlerMap.getClass();
    }

    public boolean isSingleton() {
        return true;
    }
}
