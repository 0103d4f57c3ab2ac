/*
 * Parameters of a FILECARRY_SEND request: the file name, relative to the server's filePath, and
 * the byte offset to start reading from, tagged in that order.
 */
package com.cyrero.oms.remote.store;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.bean.Request;

public class FileCarryRequest implements Request {

	private String fileName;
	
	/**
	 * Byte offset into the file; the server skips this many bytes before reading the page.
	 */
	private long index;
	
	@RemoteParameter(sequence = 0)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@RemoteParameter(sequence = 1)
	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}
	
	
	
	
}
