/*
 * Error whose message is the host followed by "logout"; it extends RemoteException, not
 * RemoteRuntimeException.
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.net.Host;

public class LogoutException extends RemoteException {
	private static final long serialVersionUID = -4640872864521589087L;

	public LogoutException(Host host){
		super(host+ " logout");
	}
}
