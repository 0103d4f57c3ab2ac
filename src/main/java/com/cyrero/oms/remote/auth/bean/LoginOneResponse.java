/*
 * Reply to the first login: the inherited returnCode getter keeps sequence 0, so hostType and
 * version take 1 and 2, and hostType arrives here as plain text.
 */
package com.cyrero.oms.remote.auth.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.bean.Response;

public class LoginOneResponse extends Response {

	private String version;

	private String hostType;

	@RemoteParameter(sequence = 2)
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@RemoteParameter(sequence = 1)
	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

}
