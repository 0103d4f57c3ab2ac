package com.cyrero.oms.remote.exception;

/**
 * Unchecked base of the errors raised by a remote call.
 */
public class RemoteRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -2385764150928374610L;

	public RemoteRuntimeException(String message) {
		super(message);
	}
}
