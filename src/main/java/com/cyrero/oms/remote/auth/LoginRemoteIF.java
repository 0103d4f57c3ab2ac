/*
 * Declares the first login, second login and logout calls, each bound by RequestInterface to a
 * code constant and sent to a Host; login and logout carry request beans whose annotated getters
 * form the body.
 */
package com.cyrero.oms.remote.auth;

import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.auth.bean.LoginOneRequest;
import com.cyrero.oms.remote.auth.bean.LogoutRequest;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.net.Host;

public interface LoginRemoteIF {
	public final static int LOGIN_ONE = 0x4000;
	public final static int LOGIN_TWO = 0x4001;
	public final static int LOGOUT = 0x4002;

	@RequestInterface(code = LOGIN_ONE)
	public Response loginOne(Host host, LoginOneRequest request);

	@RequestInterface(code = LOGIN_TWO)
	public Response loginTwo(Host host);

	@RequestInterface(code = LOGOUT)
	public Response logout(Host host, LogoutRequest request);
}
