/*
 * One test call with code 0x4003 and a timeout of 500 instead of the default.
 */
package com.cyrero.oms.remote.auth;

import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.net.Host;

public interface TestRemoteIF {
	@RequestInterface(code = 0x4003, timeout = 500)
	public Response test(Host host);
}
