/*
 * Result of a FILECARRY_SEND request: one page of file bytes with the file name, total size, start
 * offset and page length, tagged as remote parameters 1 to 5.
 */
package com.cyrero.oms.remote.store;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.bean.Response;

public class FileCarryResponse extends Response{

	private String fileName;
	
	/**
	 * Total file length, which lets the caller tell when index plus pageSize reaches the end.
	 */
	private long fileSize;
	
	private long index;
	
	/**
	 * Equals bytes.length as set by FileCarryRemoteImpl, so on the last page it can be smaller
	 * than the configured page size.
	 */
	private int pageSize;
	
	private byte[] bytes;
	
	@RemoteParameter(sequence = 1)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@RemoteParameter(sequence = 2)
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@RemoteParameter(sequence = 3)
	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	@RemoteParameter(sequence = 4)
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@RemoteParameter(sequence = 5)
	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public FileCarryResponse() {
		super();
	}

	/**
	 * Error form: only the return code is set and the page fields stay null or zero, as
	 * FileCarryRemoteImpl does with 0001.
	 */
	public FileCarryResponse(String returnCode) {
		super(returnCode);
	}

	
	
}
