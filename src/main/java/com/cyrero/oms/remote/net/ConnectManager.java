/*
 * Keeps one Connect per Host in an injected pool and drives its lifecycle as a Spring bean.
 * afterPropertiesSet creates the close queue, supplies a cached thread pool if none was injected,
 * and starts a thread that closes each host reported on that queue. open connects, runs the login
 * task and then each follow-up task, and rolls back with nonExecute on failure. close runs each
 * task's destroy before shutting the connection. The pool map is used by the manager thread and by
 * callers of open and close.
 */
package com.cyrero.oms.remote.net;

import com.cyrero.oms.remote.bean.Task;
import com.cyrero.oms.remote.handler.ServiceHandler;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class ConnectManager implements InitializingBean, DisposableBean {
    private static Log log = LogFactory.getLog(ConnectManager.class);
    
    private Map<Host, Connect> connectPool;
    private Map<Integer, ServiceHandler> connectHandlerMap;
    private Task loginTask;
    private Task[] tasks;
    
    private BlockingQueue<Host> closeHostQueue;
    private ExecutorService serviceThreadPool;
    private Thread managerThread;
    
    /**
     * Connect timeout in milliseconds passed to Socket.connect, where zero would mean waiting
     * without limit.
     */
    private int timeout = 200;
    
    public void setConnectHandlerMap(Map<Integer, ServiceHandler> connectHandlerMap) {
        this.connectHandlerMap = connectHandlerMap;
    }

    public void setConnectPool(Map<Host, Connect> connectPool) {
        this.connectPool = connectPool;
    }
    
    public void setLoginTask(Task loginTask) {
        this.loginTask = loginTask;
    }

    public void setTasks(Task[] tasks) {
        this.tasks = tasks;
    }

    public void setServiceThreadPool(ExecutorService serviceThreadPool) {
        this.serviceThreadPool = serviceThreadPool;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void afterPropertiesSet() throws Exception {
        closeHostQueue = new LinkedBlockingQueue<Host>();
        if (serviceThreadPool == null)
            serviceThreadPool = Executors.newCachedThreadPool();
        
        // closes every host that a connection thread reports as broken
        managerThread = new Thread("Connect Manager Thread") {
            public void run() {
                try {
                    while (true) {
                        Host host = closeHostQueue.take();
                        ConnectManager.this.close(host);
                    }
                } catch (InterruptedException e) {
                    log.error(e);
                }
            }
        };
        managerThread.start();
    }

    public void destroy() throws Exception {
        managerThread.interrupt();
        serviceThreadPool.shutdown();
    }
    
    public boolean open(Host host) {
        // An existing pool entry counts as open, and the connection is not probed.
        if (connectPool.containsKey(host)) {
            return true;
        }
        log.debug("Open connection for " + host);
        try {
            InetSocketAddress endpoint = new InetSocketAddress(host.getIp(), host.getPort());
            Socket socket = new Socket();
            socket.connect(endpoint, timeout);
            
            Connect connect = new Connect(socket, connectHandlerMap, host, closeHostQueue, serviceThreadPool);
            connect.open();
            // The entry is stored before login runs, so the catch block below can find and close
            // it if login throws.
            connectPool.put(host, connect);
            
            // A login failure goes to the catch block. Failures of the later tasks are only
            // logged, and open still returns true.
            loginTask.execute(host);
            
            for (Task task : tasks) {
                try {
                    log.debug(task.getClass() + " execute " + host);
                    task.execute(host);
                } catch (Exception te) {
                    log.warn(task.getClass().getName() + " execute error", te);
                }
            }
            return true;
        } catch (Exception e) {
            // Example: connect succeeds and login throws, so the entry exists; the Connect is
            // closed and removed, then each task's nonExecute runs. If socket.connect itself
            // fails, no entry exists and only nonExecute runs.
            if (connectPool.containsKey(host)) {
                Connect connect = connectPool.get(host);
                connect.close();
                connectPool.remove(host);
            }
            log.warn(host + " " + e.getMessage());
            for (Task task : tasks) {
                try {
                    log.debug(task.getClass() + " nonExecute " + host);
                    task.nonExecute(host);
                } catch (Exception te) {
                    log.warn(task.getClass().getName() + " nonExecute error", te);
                }
            }
            return false;
        }
    }
    
    public void close(Host host) {
        // A host reported twice, for example by several threads of one failing connection, finds
        // no entry the second time and is ignored.
        Connect connect = connectPool.get(host);
        if (connect != null) {
            for (int i = 0; i < tasks.length; i++) {
                Task task = tasks[i];
                try {
                    log.debug(task.getClass() + " destroy " + host);
                    task.destroy(host);
                } catch (Exception te) {
                    log.warn(task.getClass().getName() + " destroy error", te);
                }
            }
            connect.close();
            
            connectPool.remove(host);
        }
    }
    
    /**
     * True whenever the pool has no entry, including for hosts never opened.
     */
    public boolean isClose(Host host) {
        if (connectPool.containsKey(host)) {
            return false;
        }
        return true;
    }

}
