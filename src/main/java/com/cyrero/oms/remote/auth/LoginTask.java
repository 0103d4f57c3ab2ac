package com.cyrero.oms.remote.auth;

import com.cyrero.oms.remote.auth.bean.LoginOneRequest;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.bean.Task;
import com.cyrero.oms.remote.exception.LoginException;
import com.cyrero.oms.remote.net.Host;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs in to a host as soon as its connection opens: LOGIN_ONE exchanges the nonces, LOGIN_TWO is
 * the first request whose MAC the host checks.
 */
public class LoginTask implements Task {
	private static Log log = LogFactory.getLog(LoginTask.class);

	private LoginRemoteIF loginRemote;

	private String version;

	public void setLoginRemote(LoginRemoteIF loginRemote) {
		this.loginRemote = loginRemote;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void execute(Host host) throws Exception {
		LoginOneRequest request = new LoginOneRequest();
		request.setHostType(host.getHostType());
		request.setVersion(version);
		check(host, loginRemote.loginOne(host, request));
		check(host, loginRemote.loginTwo(host));
		log.info(host + " login success");
	}

	private void check(Host host, Response response) {
		if (!response.isSuccess()) {
			throw new LoginException(host, response.getReturnCode());
		}
	}

	public void destroy(Host host) throws Exception {
	}

	public void nonExecute(Host host) throws Exception {
	}
}
