/*
 * Writes each package taken from sendQueue to the connection's output stream as a 4-byte length
 * prefix, counting itself, followed by the body. A LOGIN_ONE request gets a fresh nonce, published
 * on localNonceQueue for InceptThread, and is sent without a MAC. Every other request gets a
 * 16-byte MD5 MAC over prefix, body and the peer's nonce, appended after the counted bytes.
 * Responses carry no MAC. Any failure other than interruption puts the host on closeHostQueue.
 */
package com.cyrero.oms.remote.net;

import com.cyrero.oms.remote.auth.LoginRemoteIF;
import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.LogoutException;
import com.cyrero.oms.remote.exception.MacCheckException;
import com.cyrero.oms.remote.exception.TimeoutException;
import com.cyrero.oms.remote.utils.BytesToNumber;
import com.cyrero.oms.remote.utils.MD5;
import com.cyrero.oms.remote.utils.NonceFactory;
import com.cyrero.oms.remote.utils.NumberToBytes;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendThread extends Thread {
    private static Log log = LogFactory.getLog(SendThread.class); 
    private boolean ASC = true;
    
    private OutputStream output;
    private BlockingQueue<DataPackage> sendQueue;
    private BlockingQueue<Integer> remoteNonceQueue;
    private BlockingQueue<Integer> localNonceQueue;
    
    private Host host;
    private BlockingQueue<Host> closeHostQueue;
    
    /**
     * How long, in milliseconds, the first non-login request waits for the peer's nonce before
     * failing with TimeoutException.
     */
    private long takeNonceTimeout = 60000L;
    private long requestCount = 0L;
    private long responseCount = 0L;
    
    private MD5 md5;
    /**
     * Cached after the first successful poll and reused for every later request on this
     * connection.
     */
    private Integer remoteNonce;
    
    public SendThread(OutputStream output,
            BlockingQueue<DataPackage> sendQueue, 
            BlockingQueue<Integer> localNonceQueue, 
            BlockingQueue<Integer> remoteNonceQueue,
            Host host,
            BlockingQueue<Host> closeHostQueue) {
        super("Send Thread " + host);
        this.output = output;
        this.sendQueue = sendQueue;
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
            while (true) {
                DataPackage dataPackage = sendQueue.take();
                if (dataPackage.getType() == PackageType.REQUEST) {
                    sendRequest(dataPackage);
                } else if (dataPackage.getType() == PackageType.RESPONSE ) {
                    sendResponse(dataPackage);
                }
            }
        } catch (Throwable e) {
            if (e instanceof InterruptedException) {
                log.debug("Send Thread interrupt " + host, e);
            } else {
                log.error("SendThread Exception " + host, e);
                try {
                    closeHostQueue.put(host);
                } catch(InterruptedException ix) {
                    log.error(ix);
                }
            }
        } finally {
            log.debug("Send Thread stop " + host);
        }
    }
    
    private void sendRequest(DataPackage dataPackage) throws LogoutException , TimeoutException, IOException, InterruptedException {
        byte[] sendBytes = null;
        if (dataPackage.getCode() == LoginRemoteIF.LOGIN_ONE) {
            int nonce = NonceFactory.create();
            // Published before the bytes are written, so InceptThread can take it when the peer's
            // first MAC-bearing request arrives.
            localNonceQueue.put(nonce);
            dataPackage.setNonce(nonce);
            
            byte[] bytes = dataPackage.getBytes();
            // Example: a 60-byte body gives a prefix of 64; the MAC on other requests is appended
            // outside that count.
            int length = 4 + bytes.length;
    
            byte[] lenBytes = NumberToBytes.intToBytes(length, ASC);
            sendBytes = BytesToNumber.sum(lenBytes, bytes);
        } else {
            byte[] bytes = dataPackage.getBytes();
            int length = 4 + bytes.length;
    
            byte[] lenBytes = NumberToBytes.intToBytes(length, ASC);
            if (remoteNonce == null) {
                // Blocks up to takeNonceTimeout until InceptThread has seen the peer's LOGIN_ONE.
                // A timeout throws and ends the send loop.
                remoteNonce = remoteNonceQueue.poll(takeNonceTimeout, TimeUnit.MILLISECONDS);
            }
            if (remoteNonce == null) {
                throw new TimeoutException(host, takeNonceTimeout, TimeUnit.MILLISECONDS);
            }
            byte[] nonceBytes = NumberToBytes.intToBytes(remoteNonce, ASC);
            byte[] mac = md5.digest(lenBytes, bytes, nonceBytes);
            sendBytes = BytesToNumber.sum(lenBytes, bytes, mac);
        }
        
        ++requestCount;
        send(sendBytes);
        // LOGOUT is written first, and the exception then ends the send loop.
        if (dataPackage.getCode() == LoginRemoteIF.LOGOUT) {
            throw new LogoutException(this.host);
        }
    }
    
    /**
     * Frames a response the same way as LOGIN_ONE, with length prefix plus body, by copying both
     * into one array.
     */
    public void sendResponse(DataPackage dataPackage) throws MacCheckException, IOException, InterruptedException {
        byte[] bytes = dataPackage.getBytes();
        int length = 4 + bytes.length;
        byte[] lenBytes = NumberToBytes.intToBytes(length, ASC);
        
        byte[] sendBytes = new byte[lenBytes.length + bytes.length];
        int index = 0;
        System.arraycopy(lenBytes, 0, sendBytes, index, lenBytes.length);
        index += lenBytes.length;
        System.arraycopy(bytes, 0, sendBytes, index, bytes.length);
        
        ++responseCount;
        send(sendBytes);
        // A response flagged MAC_CHECK is still sent, and it then ends the send loop.
        if (dataPackage.getErrorCode() == ErrorCode.MAC_CHECK) {
            throw new MacCheckException();
        }
    }
    
    private void send(byte[] bytes) throws IOException {
        // Flushing pushes each frame out at once; the debug log shows the bytes sent.
        output.write(bytes);
        output.flush();
        log.debug(BytesToNumber.toHexBytes("[send][request=" + requestCount + "][response=" + responseCount + "]" + host, bytes));
    }
    
    
}
