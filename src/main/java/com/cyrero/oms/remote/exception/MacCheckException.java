/*
 * Error with a fixed "Mac check error" message and no host or detail.
 */
package com.cyrero.oms.remote.exception;

public class MacCheckException extends RemoteRuntimeException{
	private static final long serialVersionUID = -9103533558260861729L;

	public MacCheckException() {
		super("Mac check error");
	}
}
