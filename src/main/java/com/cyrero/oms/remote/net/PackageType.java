/*
 * Type codes that tell requests from responses in each package.
 */
package com.cyrero.oms.remote.net;

public class PackageType {
    
    public static final short REQUEST = 1;
    
    public static final short RESPONSE = 2;

}
