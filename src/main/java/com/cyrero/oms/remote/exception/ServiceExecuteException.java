/*
 * Wraps a failure from running a service, as ServiceHandlerImpl does, keeping it as the cause.
 */
package com.cyrero.oms.remote.exception;

public class ServiceExecuteException extends RemoteException{
	
	private static final long serialVersionUID = 5138100765076423102L;
	
	public ServiceExecuteException(Throwable cause){
		super(cause);
	}
}
