package com.cyrero.oms.remote.bean;

import com.cyrero.oms.remote.net.Host;

/**
 * Each callback receives the Host it applies to.
 */
public abstract interface Task {
	public abstract void execute(Host host) throws Exception;
	public abstract void destroy(Host host) throws Exception;
	public abstract void nonExecute(Host host) throws Exception;
}
