/*
 * Keeps outgoing connections open: when spaceTime is positive, doStart runs a thread that asks
 * ConnectManager to open every host from HostManager, sleeps spaceTime seconds and repeats. doStop
 * interrupts that thread and closes every host.
 */
package com.cyrero.oms.remote.server;

import com.cyrero.oms.core.utils.Container;
import com.cyrero.oms.core.utils.LifeCycle;
import com.cyrero.oms.remote.net.ConnectManager;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.net.HostManager;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectServer extends Container implements LifeCycle {

	private static Log log = LogFactory.getLog(ConnectServer.class);

	private HostManager hostManager;
	private ConnectManager connectManager;
	
	/**
	 * Seconds between reconnect rounds; 0 or less means no reconnect thread is started, and for
	 * example 30 gives a 30000 ms sleep.
	 */
	private long spaceTime = 0;

	public void setHostManager(HostManager hostManager) {
		this.hostManager = hostManager;
	}

	public void setConnectManager(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	public void setSpaceTime(long spaceTime) {
		this.spaceTime = spaceTime;
	}
	
	private Thread reconnectThread;

	protected void doStart() throws Exception {
		if(spaceTime > 0 ){
			reconnectThread = new Thread("Connection again Thread") {
				public void run() {
					try {
						while (true) {
							for (Host host : hostManager.getAll()) {
								connectManager.open(host);
							}
							sleep(TimeUnit.SECONDS.toMillis(spaceTime));
						}
					} catch (Exception e) {
						log.error("thread stop",e);
					}
				}
			};
			reconnectThread.start();
		}
	}

	protected void doStop() throws Exception {
		if (reconnectThread != null) {
			// The interrupt ends the loop at sleep through the InterruptedException caught above;
			// if it lands during open, the flag stays set and the next sleep throws at once.
			reconnectThread.interrupt();
		}
		for (Host host : hostManager.getAll()) {
			connectManager.close(host);
		}
	}

}
