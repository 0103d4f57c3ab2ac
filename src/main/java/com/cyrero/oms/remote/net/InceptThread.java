/*
 * Reads length-prefixed frames from a connection's input stream and routes them by package type.
 * Each frame is a 4-byte length that counts itself, then the body. Requests other than LOGIN_ONE
 * also carry a 16-byte MAC after the counted bytes. Responses go into responseMap under their
 * sequence number. Requests go to serviceQueue, and a failed MAC marks them MAC_CHECK. LOGIN_ONE
 * packages publish the peer's nonce on remoteNonceQueue. End of stream, a short frame or any
 * unexpected error puts the host on closeHostQueue.
 */
package com.cyrero.oms.remote.net;

import com.cyrero.oms.remote.auth.LoginRemoteIF;
import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.utils.BlockingMap;
import com.cyrero.oms.remote.utils.BytesToNumber;
import com.cyrero.oms.remote.utils.MD5;
import com.cyrero.oms.remote.utils.NumberToBytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InceptThread extends Thread {
    private boolean ASC = true;
    private static Log log = LogFactory.getLog(InceptThread.class); 
    
    private InputStream input;
    private BlockingMap<DataPackage> responseMap;
    private BlockingQueue<Integer> localNonceQueue;
    /**
     * Taken from localNonceQueue on the first MAC check and then reused for every later request on
     * this connection.
     */
    private Integer localNonce;
    private BlockingQueue<Integer> remoteNonceQueue;
    private Integer remoteNonce;
    private BlockingQueue<DataPackage> serviceQueue;
    
    private Host host;
    private BlockingQueue<Host> closeHostQueue;
    
    private long requestCount = 0L;
    private long responseCount = 0L;
    
    private MD5 md5;

    public InceptThread(InputStream input, 
            BlockingMap<DataPackage> responseMap,
            BlockingQueue<DataPackage> serviceQueue, 
            BlockingQueue<Integer> localNonceQueue, 
            BlockingQueue<Integer> remoteNonceQueue,
            Host host,
            BlockingQueue<Host> closeHostQueue) {
        super("Incept Thread " + host);
        this.input = input;
        this.responseMap = responseMap;
        this.serviceQueue = serviceQueue;
        this.localNonceQueue = localNonceQueue;
        this.remoteNonceQueue = remoteNonceQueue;
        this.host = host;
        this.closeHostQueue = closeHostQueue;
        try {
            md5 = new MD5();
        } catch (NoSuchAlgorithmException e) {
            log.error("MD5 init error!", e);
            throw new RuntimeException(e);
        }
    }

    public void run() {
        try {
            byte[] lenBytes = null;
            byte[] bytes = null;
            int readSize = 0;
            int readIndex = 0;
            while (true) {
                    // read length
                    lenBytes = new byte[4];
                    // read may return fewer bytes than asked, so the loop keeps reading until all
                    // four arrive. A return of -1 ends it early and leaves readIndex short.
                    for (readIndex = 0; readIndex < lenBytes.length; readIndex += readSize) {
                        if ((readSize = input.read(lenBytes, readIndex, lenBytes.length - readIndex)) > -1) {
                            log.debug("read :" + readSize);
                        } else {
                            break;// readIndex < lenBytes.length
                        }
                    }
                    if (readIndex < lenBytes.length) {
                        closeHost();
                        return;
                    }
                    int length = BytesToNumber.byteToInt(lenBytes, !ASC);
                    // Lengths under 32, including any negative decoded value, are treated as a
                    // broken stream and close the host.
                    if (length<32) {
                        closeHost();
                        return;
                    }
                    
                    // read other buffer
                    bytes = readBody(length - lenBytes.length);
                    if (bytes == null) {
                        closeHost();
                        return;
                    }
                    
                    DataPackage data = new DataPackage(bytes);
                    // Packages of any other type are skipped apart from the debug log, and neither
                    // counter moves.
                    if (data.getType() == PackageType.REQUEST) {
                        inceptRequest(lenBytes, data, bytes);
                        ++requestCount;
                    } else if (data.getType() == PackageType.RESPONSE) {
                        inceptResponse(data);
                        ++responseCount;
                    }
                    log.debug(BytesToNumber.toHexBytes("[incept][request=" + requestCount + "][response=" + responseCount + "]" + host, lenBytes, bytes));
            } 
        } catch (Throwable e) {
            // An interrupt during a queue operation ends the thread quietly without closeHost. A
            // socket closed under a blocked read fails here instead and takes the error branch.
            if (e instanceof InterruptedException) {
                log.debug("Incept Thread interrupt " + host);
            } else {
                log.error("InceptThread Exception " + host, e);
                closeHost();
            }
        } finally {
            log.debug("Incept Thread stop " + host);
        }
    }
    
    private void inceptRequest(byte[] lenBytes, DataPackage dataPackage, byte[] bytes) throws IOException, InterruptedException {
        // The peer's LOGIN_ONE request carries its nonce and no MAC, so nothing more is read for
        // it.
        if ( dataPackage.getCode() == LoginRemoteIF.LOGIN_ONE) {
            remoteNonce = dataPackage.getNonce();
            remoteNonceQueue.put(remoteNonce);
        } else {
            byte[] mac = new byte[16];
            int readSize = 0;
            int readIndex = 0;
            for (readIndex = 0; readIndex < mac.length; readIndex += readSize) {
                if ((readSize = input.read(mac, readIndex, mac.length - readIndex)) > -1) {
                    log.debug("read :" + readSize);
                } else {
                    // end of stream: the peer closed the connection
                    break;
                }
            }
            if (readIndex < mac.length) {
                closeHost();
                return;
            }
        
            if (localNonce == null) {
                // Blocks until SendThread has sent its own LOGIN_ONE and queued that nonce.
                localNonce = localNonceQueue.take();
            }
            // A failed check does not drop the package; it goes on to serviceQueue carrying
            // MAC_CHECK.
            if (!isValidMac(lenBytes, bytes, mac, localNonce)) {
                dataPackage.setErrorCode(ErrorCode.MAC_CHECK);
            }
        }
        serviceQueue.put(dataPackage);
    }
    
    private byte[] readBody(int size) throws IOException {
        int remaining = size;
        // Reads in chunks of at most 8192 bytes, so a size of 20000 takes reads of up to 8192,
        // 8192 and 3616 bytes, or more if read returns short. End of stream returns null so run
        // closes the host.
        byte[] chunk = new byte[Math.min(remaining, 8192)];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        while (remaining > 0) {
            int readSize = input.read(chunk, 0, Math.min(chunk.length, remaining));
            if (readSize < 0) {
                return null;
            }
            log.debug("read :" + readSize);
            buffer.write(chunk, 0, readSize);
            remaining -= readSize;
        }
        return buffer.toByteArray();
    }
    
    private void inceptResponse(DataPackage dataPackage) throws InterruptedException {
        if (dataPackage.getCode() == LoginRemoteIF.LOGIN_ONE) {
            remoteNonce = dataPackage.getNonce();
            remoteNonceQueue.put(remoteNonce);
        } 
        responseMap.put(dataPackage.getSequence(), dataPackage);
    }
    
    private boolean isValidMac(byte[] lenBytes, byte[] bytes, byte[] mac, int nonce) {
        // Recomputes MD5 over the length prefix, body and local nonce bytes and compares them with
        // the 16 received bytes one by one, stopping at the first mismatch.
        byte[] nonceBytes = NumberToBytes.intToBytes(nonce, ASC);
        byte[] m = this.md5.digest(lenBytes, bytes, nonceBytes);
        for (int i = 0; i < mac.length; ++i) {
            if (m[i] != mac[i]) {
                return false;
            }
        }
        return true;
    }
    
    private void closeHost() {
        try {
            // closeHostQueue is unbounded, so put normally returns at once; ConnectManager's
            // thread does the actual close.
            closeHostQueue.put(host);
        } catch (InterruptedException ie) {
            log.error(ie);
        }
    }
    
}
