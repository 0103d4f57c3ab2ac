/*
 * Handler that answers every request with a RESPONSE package carrying the request's code and
 * sequence, ErrorCode.OK and a newly constructed Response. It ignores the host. Any exception
 * while building the package is logged and rethrown as ServiceExecuteException.
 */
package com.cyrero.oms.remote.mock;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.exception.ServiceExecuteException;
import com.cyrero.oms.remote.handler.ServiceHandler;
import com.cyrero.oms.remote.net.ErrorCode;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.net.PackageType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceHandlerMock implements ServiceHandler {
	private static Log log = LogFactory.getLog(ServiceHandlerMock.class);

	@Override
	public DataPackage execute(Host host, DataPackage request) throws ServiceExecuteException {
		try {
			return new DataPackage(request.getCode(),request.getSequence(),PackageType.RESPONSE, ErrorCode.OK, new Response());
		} catch (Exception e) {
			log.error("ServiceHandler Exception", e);
			throw new ServiceExecuteException(e);
		}
	}

}
