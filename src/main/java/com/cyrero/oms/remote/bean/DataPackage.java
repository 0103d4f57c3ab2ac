/*
 * Converts between a binary message and bean objects. The parser expects a 28-byte header (code,
 * sequence, type, nonce, errorCode, 12 reserved bytes) followed by entries, each a two-byte length
 * and then its bytes. Outgoing packages collect parameters from a bean's RemoteParameter getters,
 * and getBytes sorts and writes them. Incoming bytes go through the byte[] constructor, and
 * toObject fills a new bean's setters by matching sequence numbers, with toArg parsing each text
 * value by the setter's type.
 */
package com.cyrero.oms.remote.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.exception.ParameterErrorException;
import com.cyrero.oms.remote.net.ErrorCode;
import com.cyrero.oms.remote.utils.BytesToNumber;
import com.cyrero.oms.remote.utils.HexUtil;
import com.cyrero.oms.remote.utils.NumberToBytes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataPackage {
	private static Log log = LogFactory.getLog(DataPackage.class);
	private final boolean ASC = true;

	private int code;
	private int sequence;
	private short type;
	private int nonce;
	/**
	 * Defaults to ErrorCode.OK unless a constructor or the parser sets it.
	 */
	private short errorCode = ErrorCode.OK;
	/**
	 * Twelve reserved header bytes, all 0xFF unless overwritten; each instance gets its own array,
	 * which the parsing constructor fills in place.
	 */
	private byte[] reserved = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
	/**
	 * Parameters in insertion order until getBytes sorts them by sequence.
	 */
	private List<Parameter> body;
	private Object obj;

	public List<Parameter> getBody() {
		return body;
	}

	public void setBody(List<Parameter> body) {
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public byte[] getReserved() {
		return reserved;
	}

	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public short getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(short errorCode) {
		this.errorCode = errorCode;
	}

	public int getNonce() {
		return nonce;
	}

	public void setNonce(int nonce) {
		this.nonce = nonce;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public DataPackage() {
		body = new ArrayList<Parameter>();
	}

	public DataPackage(int code, int sequence, short type, short errorCode) {
		this.code = code;
		this.sequence = sequence;
		this.type = type;
		this.errorCode = errorCode;
		body = new ArrayList<Parameter>();
		log.debug(this);
	}

	/**
	 * Getter results are captured now, so later setter calls on obj do not change the body; a null
	 * obj leaves the body empty.
	 */
	public DataPackage(int code, int sequence, short type, short errorCode, Object obj) throws Exception {
		this.code = code;
		this.sequence = sequence;
		this.type = type;
		this.errorCode = errorCode;
		this.obj = obj;
		body = new ArrayList<Parameter>();
		if (this.obj != null) {
			addParameters(this.obj);
		}
	}

	/**
	 * Appends one Parameter per public getter carrying RemoteParameter, inherited ones included;
	 * nothing is cleared first, so repeated calls add more entries, and getMethods gives no fixed
	 * order, which getBytes makes up for by sorting.
	 */
	public void addParameters(Object obj) throws Exception {
		log.debug(this);
		Method[] methods = obj.getClass().getMethods();
		for (Method getMethod : methods) {
			if (getMethod.isAnnotationPresent(RemoteParameter.class)) {
				Parameter par = new Parameter(getMethod, obj);
				body.add(par);
				log.debug(par + " get=" + getMethod.getName());
			}
		}
	}

	/**
	 * Parses a package: fixed header followed by length-prefixed parameters.
	 */
	public DataPackage(byte[] bytes) {
		// 4 + 4 + 2 + 4 + 2 + 12 = 28 bytes with the default reserved array; anything shorter is
		// rejected before any copy.
		int headerLength = 4 + 4 + 2 + 4 + 2 + reserved.length;
		if (bytes.length < headerLength) {
			throw new IllegalArgumentException("package too short: " + bytes.length);
		}
		int index = 0;
		byte[] codeBytes = new byte[4];
		System.arraycopy(bytes, index, codeBytes, 0, codeBytes.length);
		code = BytesToNumber.byteToInt(codeBytes, false);
		index += codeBytes.length;

		byte[] seqBytes = new byte[4];
		System.arraycopy(bytes, index, seqBytes, 0, seqBytes.length);
		sequence = BytesToNumber.byteToInt(seqBytes, false);
		index += seqBytes.length;

		byte[] typeBytes = new byte[2];
		System.arraycopy(bytes, index, typeBytes, 0, typeBytes.length);
		type = BytesToNumber.byteToShort(typeBytes, false);
		index += typeBytes.length;

		byte[] nonceBytes = new byte[4];
		System.arraycopy(bytes, index, nonceBytes, 0, nonceBytes.length);
		nonce = BytesToNumber.byteToInt(nonceBytes, false);
		index += nonceBytes.length;

		byte[] errorCodeBytes = new byte[2];
		System.arraycopy(bytes, index, errorCodeBytes, 0, errorCodeBytes.length);
		errorCode = BytesToNumber.byteToShort(errorCodeBytes, false);
		index += errorCodeBytes.length;

		System.arraycopy(bytes, index, reserved, 0, reserved.length);
		index += reserved.length;

		body = new ArrayList<Parameter>();
		// Decoded parameters are numbered 0, 1, 2 by position, since the wire carries no sequence,
		// so they line up with getter sequences only when the sender used consecutive sequences
		// from 0.
		int i = 0;
		// Example: a 33-byte message is the header plus one entry of 2 length bytes encoding 3 and
		// a 3-byte value; a 29-byte message fails the next check with one byte left.
		while (index < bytes.length) {
			byte[] lenBytes = new byte[2];
			if (bytes.length - index < lenBytes.length) {
				throw new IllegalArgumentException("truncated parameter length at " + index);
			}
			System.arraycopy(bytes, index, lenBytes, 0, lenBytes.length);
			// Masked with 0xFFFF so the length reads unsigned, from 0 to 65535, never negative.
			int length = BytesToNumber.byteToShort(lenBytes, false) & 0xFFFF;
			index += lenBytes.length;
			// A length running past the end of the array is rejected here instead of failing
			// inside arraycopy.
			if (length > bytes.length - index) {
				throw new IllegalArgumentException("parameter length " + length + " exceeds remaining " + (bytes.length - index));
			}

			byte[] parameterBytes = new byte[length];
			System.arraycopy(bytes, index, parameterBytes, 0, parameterBytes.length);
			Parameter par = new Parameter(i, parameterBytes);
			body.add(par);

			index += parameterBytes.length;
			i++;
		}
	}

	/**
	 * Serializes the header and the parameters, sorted by sequence.
	 */
	public byte[] getBytes() {
		// Total size is the header plus, for each parameter, its length prefix and value; it is
		// summed first so result is allocated once.
		int length = 0;
		byte[] codeBytes = NumberToBytes.intToBytes(code, true);
		length += codeBytes.length;

		byte[] seqBytes = NumberToBytes.intToBytes(sequence, true);
		length += seqBytes.length;

		byte[] typeBytes = NumberToBytes.shortToBytes(type, true);
		length += typeBytes.length;

		byte[] nonceBytes = NumberToBytes.intToBytes(nonce, true);
		length += nonceBytes.length;

		byte[] errorCodeBytes = NumberToBytes.shortToBytes(errorCode, true);
		length += errorCodeBytes.length;

		length += reserved.length;

		List<byte[]> bodyBytes = new ArrayList<byte[]>();
		// Sorts the body list itself, so its new order remains after the call; lower sequences are
		// written first.
		Collections.sort(body);
		for (int i = 0; i < body.size(); i++) {
			bodyBytes.add(body.get(i).getBytes());
			length += bodyBytes.get(i).length;
		}

		byte[] result = new byte[length];
		int index = 0;

		System.arraycopy(codeBytes, 0, result, index, codeBytes.length);
		index += codeBytes.length;

		System.arraycopy(seqBytes, 0, result, index, seqBytes.length);
		index += seqBytes.length;

		System.arraycopy(typeBytes, 0, result, index, typeBytes.length);
		index += typeBytes.length;

		System.arraycopy(nonceBytes, 0, result, index, nonceBytes.length);
		index += nonceBytes.length;

		System.arraycopy(errorCodeBytes, 0, result, index, errorCodeBytes.length);
		index += errorCodeBytes.length;

		System.arraycopy(reserved, 0, result, index, reserved.length);
		index += reserved.length;

		for (byte[] buf : bodyBytes) {
			System.arraycopy(buf, 0, result, index, buf.length);
			index += buf.length;
		}

		return result;
	}

	/**
	 * Builds an instance of cls and fills its setters from the parameters
	 * whose sequence matches the getter's RemoteParameter annotation.
	 */
	public Object toObject(Class<?> cls) throws Exception {
		if (cls == null) {
			throw new NullPointerException("class type is null");
		}

		log.debug(this);
		// Sequence to raw value; if two parameters share a sequence, the later one wins.
		Map<Integer, byte[]> map = new HashMap<Integer, byte[]>();
		for (Parameter par : body) {
			if(log.isTraceEnabled())
				log.trace("To object " + cls.getName() + " " + par);
			map.put(par.getSequence(), par.getValue());
		}

		// Needs a public no-argument constructor; fields with no matching parameter keep whatever
		// that constructor set.
		Object result = cls.newInstance();
		Method[] methods = cls.getMethods();
		// Walks the public getters carrying RemoteParameter, inherited ones included; received
		// sequences with no such getter are ignored.
		for (Method getMethod : methods) {
			if (getMethod.isAnnotationPresent(RemoteParameter.class)) {
				int sequence = getMethod.getAnnotation(RemoteParameter.class).sequence();

				if (map.containsKey(sequence)) {
					byte[] value = map.get(sequence);
					String methodName = getMethod.getName();
					// Setter name comes from the getter: getHostType gives setHostType and isFlag
					// gives setFlag; the setter must take exactly the getter's return type, or
					// getMethod throws NoSuchMethodException.
					if (methodName.substring(0, 2).equals("is"))
						methodName = methodName.replaceFirst("is", "set");
					else
						methodName = methodName.replaceFirst("get", "set");
					Class propertyClass = getMethod.getReturnType();
					Method setMethod = cls.getMethod(methodName, propertyClass);
					Object arg = null;

					try {
						// Any conversion error is logged and rethrown as ParameterErrorException
						// carrying the sequence, the raw bytes and the setter name.
						arg = toArg(value, propertyClass);
					} catch (Exception e) {
						log.error("DataPackage to Object error!", e);
						throw new ParameterErrorException(sequence, value, methodName);
					}
					
					if(log.isDebugEnabled()){
						log.debug("[Parameter]sequence=" + sequence + " set=" + setMethod.getName() + 
						" type=" + propertyClass.getName() + 
						" value=" + value + 
						" length=" + (value == null ? null : value.length) + 
						" arg=" + arg + 
						" argType=" + (arg == null ? null : arg.getClass()));
					}

					setMethod.invoke(result, arg);
				}
			}
		}

		return result;
	}

	/**
	 * Turns a text-encoded value into an object of propertyClass. Only the primitive classes match
	 * the numeric and boolean branches, so wrappers such as Integer fall to the last branch. Empty
	 * or null input gives zero or false for primitives, an empty array for byte[], and null
	 * otherwise.
	 */
	public Object toArg(byte[] value, Class propertyClass) throws Exception {
		Object arg;
		// Numbers are decimal text in the platform charset, e.g. the bytes "42" for an int give
		// 42; non-numeric text throws NumberFormatException.
		if (propertyClass.equals(int.class)) {
			if(value == null || value.length == 0)
				arg = new Integer(0);
			else
				arg = new Integer(new String(value));
		} else if (propertyClass.equals(short.class)) {
			if(value == null || value.length == 0)
				arg = new Short((short)0);
			else
				arg = new Short(new String(value));
		} else if (propertyClass.equals(long.class)) {
			if(value == null || value.length == 0)
				arg = new Long(0);
			else
				arg = new Long(new String(value));
		} else if (propertyClass.equals(float.class)) {
			if(value == null || value.length == 0)
				arg = new Float(0);
			else
				arg = new Float(new String(value));
		} else if (propertyClass.equals(double.class)) {
			if(value == null || value.length == 0)
				arg = new Double(0);
			else
				arg = new Double(new String(value));
		} else if (propertyClass.equals(byte.class)) {
			if(value == null || value.length == 0)
				arg = new Byte((byte)0);
			else
				arg = new Byte(new String(value));
		} else if (propertyClass.equals(boolean.class)) {
			// Boolean(String) is true only for "true" in any letter case; any other text gives
			// false.
			if(value == null || value.length == 0)
				arg = new Boolean("false");
			else
				arg = new Boolean(new String(value));
		} 
		else if (propertyClass.equals(Date.class)) {
			// Dates arrive as epoch milliseconds in decimal text, matching how Parameter encodes
			// them.
			if(value == null || value.length == 0)
				arg = null;
			else
				arg = new Date(new Long(new String(value)));
		}
		else if (propertyClass.isEnum()) {
			if(value == null || value.length == 0)
				arg = null;
			else{
				// The text must equal a constant's name exactly, or valueOf throws
				// IllegalArgumentException.
				arg = Enum.valueOf(propertyClass, new String(value)); 
			}
				
		}else if (propertyClass.equals(byte[].class)) {
			if(value == null || value.length == 0)
				arg = new byte[0];
			else
				arg = value;
		} 
		else if (propertyClass.equals(String.class)) {
			// Decoded as UTF-8; an empty value gives null, so an empty string sent by Parameter
			// comes back as null.
			if(value == null || value.length == 0)
				arg = null;
			else
				arg = new String(value,Charset.forName("UTF-8"));
		} 
		else {
			// Wrapper classes such as Integer land here too; a class without a public String
			// constructor makes getConstructor throw NoSuchMethodException.
			if(value == null || value.length == 0)
				arg = null;
			else{
				// other types are built through a String constructor
				Constructor ct = propertyClass.getConstructor(String.class);
				if(log.isDebugEnabled())log.debug("toArg="+new String(value,Charset.forName("UTF-8")));
				arg = ct.newInstance(new String(value,Charset.forName("UTF-8")));
			}
		}
		return arg;
	}

	/**
	 * Header fields only, with the code in hex; the body is left out.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[DataPackage]");
		sb.append("code=0x").append(HexUtil.toHexString(code, 4));
		sb.append(" sequence=").append(sequence);
		sb.append(" type=").append(type);
		sb.append(" nonce=").append(nonce);
		sb.append(" errorCode=").append(errorCode);
		return sb.toString();
	}
}
