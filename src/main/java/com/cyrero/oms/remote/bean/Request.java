/*
 * Marker for request beans, with action codes kept as the text values "1" to "4".
 */
package com.cyrero.oms.remote.bean;

public interface Request extends RemoteBean { 
	public static final String ACTION_ADD = "1";
	public static final String ACTION_DELETE = "2";
	public static final String ACTION_UPDATE = "3";
	public static final String ACTION_SEARCH = "4";
}
