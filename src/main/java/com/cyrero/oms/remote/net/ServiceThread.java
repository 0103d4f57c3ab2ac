/*
 * Dispatches incoming requests for one connected host. run takes each DataPackage from
 * serviceQueue and hands it to the shared pool, where ExecuteThread picks a handler by the request
 * code, builds a response and puts it on sendQueue. Error responses reuse the request's code and
 * sequence so the peer can match them to its request. If the dispatch loop dies from anything but
 * an interrupt, the host is put on closeHostQueue so its connection can be torn down.
 */
package com.cyrero.oms.remote.net;

import com.cyrero.oms.remote.auth.LoginRemoteIF;
import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.exception.ServiceExecuteException;
import com.cyrero.oms.remote.handler.ServiceHandler;
import com.cyrero.oms.remote.utils.HexUtil;
import com.cyrero.oms.remote.utils.NonceFactory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceThread extends Thread {

	private static Log log = LogFactory.getLog(ServiceThread.class);

	private BlockingQueue<DataPackage> serviceQueue;
	private BlockingQueue<DataPackage> sendQueue;
	private BlockingQueue<Integer> localNonceQueue;
	

	private Map<Integer, ServiceHandler> serviceHandlerMap;

	private Host host;
	
	private BlockingQueue<Host> closeHostQueue;
	
	private ExecutorService serviceThreadPool;
	
	public ServiceThread(BlockingQueue<DataPackage> serviceQueue,
			BlockingQueue<DataPackage> sendQueue,
			BlockingQueue<Integer> localNonceQueue,
			Map<Integer, ServiceHandler> serviceHandlerMap, Host host,
			BlockingQueue<Host> closeHostQueue,ExecutorService serviceThreadPool) {
		super("Service Thread " + host);
		this.serviceQueue = serviceQueue;
		this.sendQueue = sendQueue;
		this.localNonceQueue = localNonceQueue;
		this.serviceHandlerMap = serviceHandlerMap;
		this.host = host;
		this.closeHostQueue = closeHostQueue;
		this.serviceThreadPool = serviceThreadPool;
	}
	
	public void run() {
		try {			
			while (true) {			
				// Blocks until a request arrives; an interrupt here ends the loop through the
				// catch below, is only logged at debug level, and does not queue the host for
				// closing.
				DataPackage request = serviceQueue.take();		
				serviceThreadPool.execute(new ExecuteThread(request));				
			}
		} catch (Throwable e) {
			if(e instanceof InterruptedException){
				log.debug("Service Thread interrupt "+host,e);
			}else{
				log.error("ServiceThread Exception "+host,e);
				try {
					// Any other failure hands the host to closeHostQueue, which ServiceServer's
					// pool manager thread takes to run task cleanup and close the Connect.
					closeHostQueue.put(host);
				} catch (InterruptedException ix) {
					log.error(ix);
				}
			}
		}finally{
			log.debug("Service Thread stop "+host);
		}
	}

	/**
	 * Submitted to the pool as a Runnable, so run executes on a pool worker and this Thread object
	 * is never started itself.
	 */
	class ExecuteThread extends Thread {
		private DataPackage request;

		public ExecuteThread(DataPackage request) {
			super("Service Execute Thread");
			this.request = request;
		}

		public void run() {
			try {
                
				int code = request.getCode();
				int sequence = request.getSequence();
				DataPackage response = null;
				// A request already marked with a MAC check error is never passed to a handler;
				// the reply just echoes that error code.
				if (request.getErrorCode() == ErrorCode.MAC_CHECK) {
					response = new DataPackage(code, sequence, PackageType.RESPONSE,
							ErrorCode.MAC_CHECK);
					log.warn(host + " code=0x" +HexUtil.toHexString(request.getCode(), 0) + " mac check error");
				} else {
					ServiceHandler serviceHandler = serviceHandlerMap.get(request
							.getCode());
					if (serviceHandler == null) {
						response = new DataPackage(code, sequence, PackageType.RESPONSE,
								ErrorCode.UNKNOWN_REQUEST);
						log.warn(host + " code=0x" +HexUtil.toHexString(request.getCode(), 0) + " unknown request");
					} else {
						try {
							// Only ServiceExecuteException becomes PARAMETER_ERROR; any other
							// exception escapes to the outer catch, is logged, and no response is
							// sent for this sequence.
							response = serviceHandler.execute(host,request);
						} catch (ServiceExecuteException e) {
							response = new DataPackage(code, sequence,
									PackageType.RESPONSE, ErrorCode.PARAMETER_ERROR);
							log.warn(host + " code=0x" +HexUtil.toHexString(request.getCode(), 0) + " parameter error");
						}
					}
				}
				
				// LOGIN_ONE responses carry a fresh local nonce that is remembered
				if(response.getCode() == LoginRemoteIF.LOGIN_ONE){					
					int localNonce = NonceFactory.create();
					response.setNonce(localNonce);
					// The nonce is queued before the response goes on sendQueue, so it is recorded
					// before the peer can see it; put blocks if localNonceQueue is bounded and
					// full.
					localNonceQueue.put(localNonce);
				}

				sendQueue.put(response);

			} catch (Throwable e) {
				log.error("Service Execute Thread Exception "+host, e);
			}
		}
	}

}
