/*
 * Gives subclasses a start/stop lifecycle guarded by one started flag: both calls are
 * synchronized, return at once when already in the requested state, and call doStart or doStop,
 * logging any failure instead of rethrowing it.
 */
package com.cyrero.oms.core.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Container implements LifeCycle {
	private static Log log = LogFactory.getLog(Container.class);

	private transient boolean _started;

	public final synchronized void start() {
		if (_started) {
			return;
		}

		try {
			doStart();

			// The flag is set only after doStart returns, so a failed start leaves it false and a
			// later call tries again.
			_started = true;
			log.info("start success!");
		} catch (Throwable e) {
			_started = false;
			log.error("start failure!", e);
		}
	}

	protected abstract void doStart() throws Exception;

	public final synchronized void stop() {
		if (!_started) {
			return;
		}

		try {
			doStop();

			_started = false;
		} catch (Throwable e) {
			_started = true;
			log.error("start failure!", e);
		}
	}

	protected abstract void doStop() throws Exception;

	public synchronized boolean isStarted() {
		return _started;
	}
}
