package com.cyrero.oms.remote.auth;

import com.cyrero.oms.remote.annotation.ResponseInterface;
import com.cyrero.oms.remote.auth.bean.LoginOneResponse;
import com.cyrero.oms.remote.bean.Response;

/**
 * Answers the login requests of LoginRemoteIF.
 */
public class LoginRemoteImpl {

	private String hostType;

	private String version;

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@ResponseInterface(code = LoginRemoteIF.LOGIN_ONE)
	public LoginOneResponse loginOne() {
		LoginOneResponse response = new LoginOneResponse();
		response.setHostType(hostType);
		response.setVersion(version);
		return response;
	}

	@ResponseInterface(code = LoginRemoteIF.LOGIN_TWO)
	public Response loginTwo() {
		return new Response();
	}

	@ResponseInterface(code = LoginRemoteIF.LOGOUT)
	public Response logout() {
		return new Response();
	}
}
