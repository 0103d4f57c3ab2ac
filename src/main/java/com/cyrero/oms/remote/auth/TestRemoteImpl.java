/*
 * Answers code 0x4003 with a new Response, whose return code is the success value "0000".
 */
package com.cyrero.oms.remote.auth;

import com.cyrero.oms.remote.annotation.ResponseInterface;
import com.cyrero.oms.remote.bean.Response;

public class TestRemoteImpl {
	@ResponseInterface(code = 0x4003)
	public Response test() {
		return new Response();
	}
}
