/*
 * Opens the listening socket for incoming service connections and passes it to a ServiceListener
 * with the connection pool, handler map, close queue and worker pool. A separate manager thread
 * consumes closeHostQueue: for each host it calls destroy on every configured Task, then closes
 * and removes that host's Connect. The close queue and worker pool are created on first start when
 * not injected and kept across restarts. A port of 0 turns both start and stop into no-ops.
 */
package com.cyrero.oms.remote.server;

import com.cyrero.oms.core.utils.Container;
import com.cyrero.oms.core.utils.LifeCycle;
import com.cyrero.oms.remote.bean.Task;
import com.cyrero.oms.remote.handler.ServiceHandler;
import com.cyrero.oms.remote.handler.ServiceListener;
import com.cyrero.oms.remote.net.Connect;
import com.cyrero.oms.remote.net.Host;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceServer extends Container implements LifeCycle {

	private static Log log = LogFactory.getLog(ServiceServer.class);
	private int port = 0;
	private ServerSocket serverSocket;
	private Map<Host, Connect> connectPool;
	private Map<Integer, ServiceHandler> serviceHandlerMap;

	private BlockingQueue<Host> closeHostQueue;

	/**
	 * Defaults to an empty array so the manager loop runs no tasks when none are set.
	 */
	private Task[] tasks = {};
	private ExecutorService serviceThreadPool;
	private Thread poolManager;

	public void setConnectPool(Map<Host, Connect> connectPool) {
		this.connectPool = connectPool;
	}

	public void setServiceHandlerMap(
			Map<Integer, ServiceHandler> serviceHandlerMap) {
		this.serviceHandlerMap = serviceHandlerMap;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTasks(Task[] tasks) {
		this.tasks = tasks;
	}
	
	public void setServiceThreadPool(ExecutorService serviceThreadPool){
		this.serviceThreadPool = serviceThreadPool;
	}

	protected void doStart() throws Exception {
		if (port == 0)
			return;
		// Created only when absent, so after a restart the new listener and the existing manager
		// thread share the same queue.
		if (closeHostQueue == null)
			closeHostQueue = new LinkedBlockingQueue<Host>();
		if (serviceThreadPool == null)
			serviceThreadPool = Executors.newCachedThreadPool();
		// Throws if the port cannot be bound, and the exception propagates out of doStart before
		// any listener is started.
		serverSocket = new ServerSocket(port);
		log.info("Server socket " + port + " start ...");
		ServiceListener serviceListener = new ServiceListener(serverSocket,
				connectPool, serviceHandlerMap, closeHostQueue, serviceThreadPool);
		serviceListener.start();
		
		// Service Connection Pool Manager, made once: after a stop, it and the thread pool still
		// serve the connections accepted before
		if (poolManager != null)
			return;
		poolManager = new Thread("Service Connection Pool Manager Thread") {
			@Override
			public void run() {
				try {
					while (true) {
						Host host = closeHostQueue.take();
						for(int i = 0;i<tasks.length;i++){
							Task task = tasks[i];
							// Each task's failure is caught and logged so later tasks and the
							// connection close still run for this host.
							try{
								log.debug(task.getClass()+" destroy "+host);
								task.destroy(host);
							}catch(Exception te){
								log.warn(task.getClass().getName()+" destroy error",te);
							}
						}
						Connect connect = connectPool.get(host);
						// A host that was already removed or never pooled is skipped, so a host
						// queued twice has its Connect closed only once.
						if(connect != null){
							connect.close();
							connectPool.remove(host);
						}
					}
				} catch (Exception e) {
					log.error("Service Connection Pool Manager Thread Exception",e);
				}
			}
		};
		poolManager.start();

	}

	protected void doStop() throws Exception {
		if (port == 0)
			return;
		log.info("server close");
		// Closing the listening socket does not close connections already held in connectPool.
		serverSocket.close();
	}

}
