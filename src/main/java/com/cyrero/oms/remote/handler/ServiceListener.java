package com.cyrero.oms.remote.handler;

import com.cyrero.oms.remote.net.Connect;
import com.cyrero.oms.remote.net.Host;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Accepts inbound sockets until its server socket is closed, and registers one Connect per peer
 * in the shared pool.
 */
public class ServiceListener extends Thread {
	private static Log log = LogFactory.getLog(ServiceListener.class);

	private ServerSocket serverSocket;

	private Map<Host, Connect> connectPool;

	private Map<Integer, ServiceHandler> serviceHandlerMap;

	private BlockingQueue<Host> closeHostQueue;

	private ExecutorService serviceThreadPool;

	public ServiceListener(ServerSocket serverSocket,
			Map<Host, Connect> connectPool,
			Map<Integer, ServiceHandler> serviceHandlerMap,
			BlockingQueue<Host> closeHostQueue, ExecutorService serviceThreadPool) {
		super("Service Listener Thread");

		this.serverSocket = serverSocket;
		this.connectPool = connectPool;
		this.serviceHandlerMap = serviceHandlerMap;
		this.closeHostQueue = closeHostQueue;
		this.serviceThreadPool = serviceThreadPool;
	}

	public void run() {
		Socket socket = null;
		Connect connect = null;
		Host host = null;
		// The loop ends once the server socket is closed. A failure in accept or open is logged and
		// the loop goes on to the next socket.
		while (!serverSocket.isClosed()) {
			try {
				socket = serverSocket.accept();
				String ip = socket.getInetAddress().getHostAddress();
				int port = socket.getPort();
				log.info("connect " + ip + ":" + port);

				// The key uses the remote port, so each socket from the same IP gets its own pool
				// entry.
				host = new Host();
				host.setIp(ip);
				host.setPort(port);

				connect = new Connect(socket, serviceHandlerMap, host,
						closeHostQueue, serviceThreadPool);
				connect.open();
				// The connection is pooled only after open succeeds; if open throws, it never
				// enters the pool.
				connectPool.put(host, connect);
			} catch (Exception e) {
				log.error("ServiceListener Thread Exception", e);
			}
		}

	}
}
