/*
 * Error naming a host with no connection, as RequestHandler throws when its pool has none.
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.net.Host;

public class ConnectException extends RemoteRuntimeException{
	private static final long serialVersionUID = -3863324463851468740L;

	public ConnectException(Host host){
		super(host+" No Connection");
	}
}
