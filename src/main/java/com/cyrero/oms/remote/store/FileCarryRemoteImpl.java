/*
 * Serves one page of a file under filePath per request: it resolves the name, reads up to pageSize
 * bytes starting at the requested index, and returns them with the file's total size so the caller
 * can ask for the next page. Any exception is logged and answered with return code 0001 instead of
 * being thrown.
 */
package com.cyrero.oms.remote.store;

import com.cyrero.oms.remote.annotation.ResponseInterface;
import com.cyrero.oms.remote.net.Host;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileCarryRemoteImpl{

	private static Log log = LogFactory.getLog(FileCarryRemoteImpl.class);
	
	private String filePath;
	
	private int pageSize;
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@ResponseInterface(code = FileCarryRemoteIF.FILECARRY_SEND)
	public FileCarryResponse send(Host host, FileCarryRequest request) {
		try {
			// The name is appended to filePath with no separator added; for example /data/ plus
			// a.txt gives /data/a.txt.
			File file = new File(filePath + request.getFileName());
			// only files below the configured path may be served
			if(!file.getCanonicalPath().startsWith(new File(filePath).getCanonicalPath() + File.separator)){
				throw new SecurityException("file outside of " + filePath);
			}
			InputStream input = new FileInputStream(file);
			long length = file.length();			
			byte[] bytes = null;
			try {
				// With pageSize 1024 and a 3000-byte file, index 0 passes (1024 < 3000) and gets
				// 1024 bytes, while index 2048 fails (3072 is not below 3000) and gets the
				// remaining 952.
				if(request.getIndex() + pageSize < length){
					bytes = new byte[pageSize];
				}else{
					bytes = new byte[(int)(length - request.getIndex())];			
				}
				input.skip(request.getIndex());
				input.read(bytes);
			} finally {
				input.close();
			}
			FileCarryResponse response = new FileCarryResponse(); 
			response.setFileName(request.getFileName());
			response.setFileSize(file.length());
			response.setIndex(request.getIndex());
			// pageSize reports the bytes actually returned, so the caller can add it to index for
			// the next request.
			response.setPageSize(bytes.length);			
			response.setBytes(bytes);			
			return response;
		} catch (Exception e) {
			log.error("",e);
			return new FileCarryResponse("0001");
		}
	}

}
