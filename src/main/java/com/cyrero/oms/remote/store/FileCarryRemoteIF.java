/*
 * Declares the remote call that fetches one page of a file under request code FILECARRY_SEND with
 * a timeout of 30000; FileCarryRemoteImpl answers the same code.
 */
package com.cyrero.oms.remote.store;

import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.net.Host;

public interface FileCarryRemoteIF {

	public static final int FILECARRY_SEND       = 0xF101;

	@RequestInterface(code = FILECARRY_SEND, timeout = 30000)
	public FileCarryResponse send(Host host, FileCarryRequest requestInfo);	
	
}
