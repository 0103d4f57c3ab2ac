/*
 * Per-host callbacks for a unit of work: execute, destroy and nonExecute, each allowed to throw.
 */
package com.cyrero.oms.remote.bean;

import com.cyrero.oms.remote.net.Host;

public interface Task {
	public void execute(Host host) throws Exception;
	public void destroy(Host host) throws Exception;
	public void nonExecute(Host host) throws Exception;
}
