/*
 * Contract for running one request from a host and producing the response package, with failures
 * wrapped in ServiceExecuteException.
 */
package com.cyrero.oms.remote.handler;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.ServiceExecuteException;
import com.cyrero.oms.remote.net.Host;

public interface ServiceHandler {
	public DataPackage execute(Host host,DataPackage request)throws ServiceExecuteException;
}
