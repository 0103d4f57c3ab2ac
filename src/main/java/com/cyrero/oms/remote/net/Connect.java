/*
 * Runs one socket connection to a Host as three threads that share the queues created in open.
 * SendThread drains sendQueue onto the socket. InceptThread reads frames, files responses in
 * responseMap under their sequence number and passes requests to serviceQueue. ServiceThread is
 * given serviceQueue, sendQueue, the handler map and the executor. The two nonce queues carry
 * login nonces between the threads. open must run before execute or close, and a thread that fails
 * puts the host on closeHostQueue so its owner can tear the connection down.
 */
package com.cyrero.oms.remote.net;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.MacCheckException;
import com.cyrero.oms.remote.exception.ParameterErrorException;
import com.cyrero.oms.remote.exception.TimeoutException;
import com.cyrero.oms.remote.exception.UnKnownRequestException;
import com.cyrero.oms.remote.handler.ServiceHandler;
import com.cyrero.oms.remote.utils.BlockingMap;
import com.cyrero.oms.remote.utils.HashBlockingMap;
import com.cyrero.oms.remote.utils.SequenceFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Connect {
    private static Log log = LogFactory.getLog(Connect.class);
    
    private Socket socket;
    
    private Map<Integer, ServiceHandler> serviceHandlerMap;
    private BlockingQueue<DataPackage> sendQueue;
    private BlockingMap<DataPackage> responseMap;
    private BlockingQueue<DataPackage> serviceQueue;
    
    private BlockingQueue<Integer> localNonceQueue;
    private BlockingQueue<Integer> remoteNonceQueue;
    private SequenceFactory sequenceFactory;
    
    private Thread sendThread;
    private Thread inceptThread;
    private Thread serviceThread;
    
    private Host host;
    private BlockingQueue<Host> closeHostQueue;
    private ExecutorService serviceThreadPool;
    
    /**
     * Tags the request with the next sequence number and queues it for SendThread. When timeout is
     * positive, it blocks on responseMap for the package with that same sequence, and a timeout is
     * reported in milliseconds. A timeout of zero or less sends without waiting and returns null.
     * The error codes MAC_CHECK, UNKNOWN_REQUEST and PARAMETER_ERROR become exceptions, and a null
     * poll result becomes TimeoutException.
     */
    public DataPackage execute(DataPackage request, long timeout) throws InterruptedException, TimeoutException, MacCheckException, UnKnownRequestException {
        Integer seq = sequenceFactory.nextval();
        request.setSequence(seq);
        sendQueue.put(request);
        if (timeout > 0L) {
            DataPackage response = responseMap.poll(seq, timeout);
            if (response != null) {
                if (response.getErrorCode() == ErrorCode.MAC_CHECK) {
                    throw new MacCheckException();
                } else if (response.getErrorCode() == ErrorCode.UNKNOWN_REQUEST) {
                    throw new UnKnownRequestException(host, request.getCode());
                } else if (response.getErrorCode() == ErrorCode.PARAMETER_ERROR) {
                    throw new ParameterErrorException(host, response);
                }
                return response;
            } else {
                throw new TimeoutException(host, timeout, TimeUnit.MILLISECONDS);
            }
        }
        return null;
    }
    
    public Connect(Socket socket, Map<Integer, ServiceHandler> serviceHandlerMap, 
            Host host, BlockingQueue<Host> closeHostQueue, ExecutorService serviceThreadPool) {
        this.socket = socket;
        this.serviceHandlerMap = serviceHandlerMap;
        this.host = host;
        this.closeHostQueue = closeHostQueue;
        this.serviceThreadPool = serviceThreadPool;
    }
    
    /**
     * Creates the shared queues before the threads so each constructor receives the same
     * instances. If getInputStream throws, SendThread is already running.
     */
    public void open() throws IOException {
        sendQueue = new LinkedBlockingQueue<DataPackage>();
        responseMap = new HashBlockingMap<DataPackage>();
        serviceQueue = new LinkedBlockingQueue<DataPackage>();
        
        localNonceQueue = new LinkedBlockingQueue<Integer>();
        remoteNonceQueue = new LinkedBlockingQueue<Integer>();
        sequenceFactory = new SequenceFactory();
        
        sendThread = new SendThread(socket.getOutputStream(), sendQueue, localNonceQueue, remoteNonceQueue, host, closeHostQueue);
        sendThread.start();
        
        inceptThread = new InceptThread(socket.getInputStream(), responseMap, serviceQueue, localNonceQueue, remoteNonceQueue, host, closeHostQueue);
        inceptThread.start();
        
        serviceThread = new ServiceThread(serviceQueue, sendQueue, localNonceQueue, serviceHandlerMap, host, closeHostQueue, serviceThreadPool);
        serviceThread.start();
    }
    
    public void close() {
        try {
            // Closing the socket first makes InceptThread's blocked read fail, which an interrupt
            // alone would not do for socket streams. If open never ran, the null thread fields
            // raise an exception that is only logged.
            if (!socket.isClosed()) {
                socket.close();
                log.info(host + " Connection socket close");
            }
            if (!sendThread.isInterrupted()) {
                sendThread.interrupt();
            }
            if (!inceptThread.isInterrupted()) {
                inceptThread.interrupt();
            }
            if (!serviceThread.isInterrupted()) {
                serviceThread.interrupt();
            }
        } catch (Exception e) {
            log.error(e);
        }
    }
}
