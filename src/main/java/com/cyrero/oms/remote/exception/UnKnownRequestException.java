/*
 * Error naming a host and a request code that is not recognised, with the code written in hex
 * after "0x".
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.utils.HexUtil;

public class UnKnownRequestException extends RemoteRuntimeException {
	private static final long serialVersionUID = 4906158112967419273L;

	public UnKnownRequestException(Host host, int code) {
		super(host + " code=0x" + HexUtil.toHexString(code, 0)
				+ " unknown request");
	}

}
