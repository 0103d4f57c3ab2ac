/*
 * Top-level container that starts the service server and then the connect server, and stops them
 * in that same order.
 */
package com.cyrero.oms.remote.server;

import com.cyrero.oms.core.utils.Container;
import com.cyrero.oms.core.utils.LifeCycle;

import java.util.TimeZone;

public class Server extends Container implements LifeCycle {

	private ServiceServer serviceServer;
	private ConnectServer connectServer;

	public void setServiceServer(ServiceServer serviceServer) {
		this.serviceServer = serviceServer;
	}

	public void setConnectServer(ConnectServer connectServer) {
		this.connectServer = connectServer;
	}

	protected void doStart() throws Exception {
		// Sets the JVM-wide default time zone to UTC before either child starts, so every later
		// default-zone date operation in the process uses UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		if (serviceServer != null && !serviceServer.isStarted()) {
			serviceServer.start();
			// Only the service server's start is checked; if it fails, the exception means the
			// connect server is never started, while the connect server's own start result is not
			// checked.
			if (!serviceServer.isStarted()) {
				throw new Exception("Service Server start failure!");
			}
		}

		if (connectServer != null && !connectServer.isStarted()) {
			connectServer.start();
		}
	}

	protected void doStop() throws Exception {
		if (serviceServer != null && serviceServer.isStarted()) {
			serviceServer.stop();
		}

		if (connectServer != null && connectServer.isStarted()) {
			connectServer.stop();
		}
	}

}
