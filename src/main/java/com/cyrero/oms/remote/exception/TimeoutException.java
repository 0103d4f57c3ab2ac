/*
 * Error whose message is the host, "Time out", the timeout value and the unit's name, such as
 * "<host> Time out 5 SECONDS".
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.net.Host;

import java.util.concurrent.TimeUnit;

public class TimeoutException extends RemoteRuntimeException {
	
	private static final long serialVersionUID = 6386303588399874318L;
	
	public TimeoutException(Host host,long timeout,TimeUnit unit){
		super(host+" Time out "+timeout+" "+unit.toString());
	}

}
