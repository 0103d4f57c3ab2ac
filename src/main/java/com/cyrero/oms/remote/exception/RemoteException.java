package com.cyrero.oms.remote.exception;

/**
 * Checked base of the remote exceptions that callers must handle.
 */
public class RemoteException extends Exception {
	private static final long serialVersionUID = 7204861319350167218L;

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(Throwable cause) {
		super(cause);
	}
}
