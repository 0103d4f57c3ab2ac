/*
 * One body entry of a DataPackage: a sequence number and raw bytes, filled either from decoded
 * bytes or from an annotated getter's result encoded as text, and written out with a length
 * prefix.
 */
package com.cyrero.oms.remote.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.utils.NumberToBytes;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Date;

public class Parameter implements Comparable<Parameter> {

	private boolean ASC = true;

	private int sequence;
	private byte[] value;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public Parameter() {

	}

	public Parameter(int sequence, byte[] value) {
		this.sequence = sequence;
		this.value = value;
	}

	/**
	 * A Date becomes its epoch milliseconds as decimal text and a byte[] is kept as is. Other
	 * values use their UTF-8 string form, and null becomes an empty array, which DataPackage.toArg
	 * reads back as zero, false, null or an empty array.
	 */
	public Parameter(Method getMethod, Object obj) throws Exception {
		Object invokeObj = getMethod.invoke(obj);

		if (invokeObj != null) {
			
			if(invokeObj instanceof Date){
				invokeObj = ((Date)invokeObj).getTime();
				this.value = invokeObj.toString().getBytes();
			}else if(invokeObj instanceof byte[]){
				this.value = (byte[])invokeObj;
			}else if(invokeObj instanceof String){
				this.value = ((String)invokeObj).getBytes(Charset.forName("UTF-8"));
			}else{
				this.value = invokeObj.toString().getBytes(Charset.forName("UTF-8"));
			}
			
		} else {
			this.value = new byte[0];
		}

		// Assumes the annotation is present; addParameters only passes annotated getters.
		this.sequence = getMethod.getAnnotation(RemoteParameter.class).sequence();
	}

	/**
	 * Returns the value prefixed with its two-byte length.
	 */
	public byte[] getBytes() {
		// The prefix is the value length cast to short; DataPackage reads it back as an unsigned
		// two-byte count.
		byte[] lenBytes = NumberToBytes.shortToBytes((short) this.value.length, ASC);
		byte[] result = new byte[lenBytes.length + this.value.length];

		int index = 0;
		System.arraycopy(lenBytes, 0, result, index, lenBytes.length);
		index += lenBytes.length;
		System.arraycopy(this.value, 0, result, index, this.value.length);

		return result;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[Parameter]sequence=").append(sequence);
		sb.append(" value=").append(new String(value,Charset.forName("UTF-8")));
		return sb.toString();
	}

	@Override
	public int compareTo(Parameter o) {
		return this.sequence > o.sequence ? 1 : -1;
	}

}
