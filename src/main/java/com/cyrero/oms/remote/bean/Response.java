/*
 * Base reply bean: returnCode is its one wire parameter, at sequence 0, and starts as "0000", so a
 * reply without that parameter counts as success.
 */
package com.cyrero.oms.remote.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Response implements RemoteBean {
	public static final String RETURN_CODE_SUCCESS = "0000";

	private String returnCode;

	@RemoteParameter(sequence = 0)
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public Response() {
		this.returnCode = RETURN_CODE_SUCCESS;
	}

	public Response(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Exact string match against "0000"; a null returnCode is not success.
	 */
	public boolean isSuccess() {
		return RETURN_CODE_SUCCESS.equals(returnCode);
	}

	public String toString() {
		return new ToStringBuilder(this).append("returnCode", getReturnCode())
				.toString();
	}
}
