/*
 * Error for a failed login to a host, with the given return code shown in the message.
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.net.Host;

public class LoginException extends RemoteRuntimeException{

	private static final long serialVersionUID = 1502422992295924850L;

	public LoginException(Host host,String returnCode){
		super(host + " login error(returnCode="+returnCode+")");
	}
}
