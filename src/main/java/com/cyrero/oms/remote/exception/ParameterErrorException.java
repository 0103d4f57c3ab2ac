/*
 * Error for bad parameters, built either from a host and a response package, whose code is shown
 * in hex after "0x", or from one parameter's sequence, raw value and method name.
 */
package com.cyrero.oms.remote.exception;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.utils.HexUtil;

public class ParameterErrorException extends RemoteRuntimeException {

	private static final long serialVersionUID = 3969108517628547754L;

	public ParameterErrorException(Host host, DataPackage response){
		super(host+" code=0x"+HexUtil.toHexString(response.getCode(), 0)+" parameter error");
	}

	public ParameterErrorException(int seq,byte[] value,String methodName){
		super("sequence="+seq+" value="+new String(value)+" method="+methodName+" error");
	}
}
