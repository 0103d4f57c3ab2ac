/*
 * Body of the first login request: hostType goes at sequence 0 and version at 1, because
 * DataPackage sorts by sequence, not declaration order; hostType travels as its toString text.
 */
package com.cyrero.oms.remote.auth.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.bean.Request;
import com.cyrero.oms.remote.net.HostType;

public class LoginOneRequest implements Request {
	private String version;
	private HostType hostType;

	@RemoteParameter(sequence = 1)
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@RemoteParameter(sequence = 0)
	public HostType getHostType() {
		return hostType;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

}
