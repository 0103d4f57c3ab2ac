/*
 * Error codes a package carries; execute turns codes 1 to 3 into exceptions.
 */
package com.cyrero.oms.remote.net;

public class ErrorCode {
    
    public static final short OK = 0;
    
    public static final short MAC_CHECK = 1;
    
    public static final short UNKNOWN_REQUEST = 2;
    
    public static final short PARAMETER_ERROR = 3;

}
