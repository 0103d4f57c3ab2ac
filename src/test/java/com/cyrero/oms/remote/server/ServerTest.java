package com.cyrero.oms.remote.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cyrero.oms.core.utils.Container;
import com.cyrero.oms.remote.annotation.RequestInterface;
import com.cyrero.oms.remote.auth.LoginRemoteIF;
import com.cyrero.oms.remote.auth.TestRemoteIF;
import com.cyrero.oms.remote.auth.bean.LogoutRequest;
import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.exception.ConnectException;
import com.cyrero.oms.remote.exception.ParameterErrorException;
import com.cyrero.oms.remote.exception.TimeoutException;
import com.cyrero.oms.remote.exception.UnKnownRequestException;
import com.cyrero.oms.remote.net.Connect;
import com.cyrero.oms.remote.net.ConnectManager;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.net.HostManager;
import com.cyrero.oms.remote.net.HostType;
import com.cyrero.oms.remote.store.FileCarryRemoteIF;
import com.cyrero.oms.remote.store.FileCarryRequest;
import com.cyrero.oms.remote.store.FileCarryResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Two instances from the shipped configuration, each the other's host.
 */
public class ServerTest {

	public interface UnknownRemoteIF {
		@RequestInterface(code = 0x4FFF)
		public Response unknown(Host host);

		@RequestInterface(code = FileCarryRemoteIF.FILECARRY_SEND)
		public Response sendWrongRequest(Host host, FileCarryResponse request);
	}

	static final String MAC_KEY = "test key";

	static FileSystemXmlApplicationContext a;
	static FileSystemXmlApplicationContext b;
	static File files;
	static int portA;

	@BeforeClass
	public static void startTwoInstances() throws Exception {
		File dir = Files.createTempDirectory("oms-remote").toFile();
		files = new File(dir, "files");
		files.mkdir();
		Files.write(new File(files, "ten.bin").toPath(), "0123456789".getBytes());
		Files.write(new File(dir, "files-outside.txt").toPath(), "secret".getBytes());
		portA = freePort();
		int portB = freePort();
		b = start(settings(dir, portB, 1, portA));
		a = start(settings(dir, portA, 2, portB));
		loggedIn(a);
		loggedIn(b);
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static File settings(File dir, int port, long hostId, int hostPort) throws Exception {
		Properties p = new Properties();
		p.setProperty("server.port", "" + port);
		p.setProperty("connect.spaceTime", "1");
		p.setProperty("host.id", "" + hostId);
		p.setProperty("host.name", "peer" + hostId);
		p.setProperty("host.ip", "127.0.0.1");
		p.setProperty("host.port", "" + hostPort);
		p.setProperty("host.type", "RTS");
		p.setProperty("login.hostType", "SDP");
		p.setProperty("login.version", "1.0");
		p.setProperty("fileCarry.filePath", files.getPath() + "/");
		p.setProperty("fileCarry.pageSize", "4");
		p.setProperty("mac.key", MAC_KEY);
		File file = new File(dir, port + ".properties");
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
		return file;
	}

	/**
	 * Startup's steps, keeping the context.
	 */
	static FileSystemXmlApplicationContext start(File settings) {
		System.setProperty("config", "file:" + settings);
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext("classpath*:spring/applicationContext.xml",
				"classpath*:spring/applicationContext-modules.xml");
		Container server = (Container) ctx.getBean("server");
		server.start();
		assertTrue(server.isStarted());
		return ctx;
	}

	/**
	 * Waits until the configured host of ctx is in its pool, and returns it.
	 */
	static Host loggedIn(FileSystemXmlApplicationContext ctx) throws Exception {
		Host peer = ctx.getBean(HostManager.class).getAll().get(0);
		waitFor(ctx, peer, true);
		return peer;
	}

	static void waitFor(FileSystemXmlApplicationContext ctx, Host host, boolean present) throws Exception {
		Map<?, ?> pool = ctx.getBean("connectPool", Map.class);
		for (int i = 0; i < 100 && pool.containsKey(host) != present; i++) {
			Thread.sleep(100);
		}
		assertEquals(present, pool.containsKey(host));
	}

	@Test
	public void eachInstanceLogsInToTheOtherAndAnswersTestCalls() throws Exception {
		assertTrue(a.getBean("testRemote", TestRemoteIF.class).test(loggedIn(a)).isSuccess());
		assertTrue(b.getBean("testRemote", TestRemoteIF.class).test(loggedIn(b)).isSuccess());
	}

	@Test
	public void fileCarrySendsOnePageOfAFileBelowItsFolder() throws Exception {
		FileCarryRemoteIF fileCarry = a.getBean("fileCarryRemote", FileCarryRemoteIF.class);
		FileCarryRequest request = new FileCarryRequest();
		request.setFileName("ten.bin");
		request.setIndex(8);
		FileCarryResponse last = fileCarry.send(loggedIn(a), request);
		assertTrue(last.isSuccess());
		assertEquals("ten.bin", last.getFileName());
		assertEquals(10, last.getFileSize());
		assertEquals(8, last.getIndex());
		assertEquals(2, last.getPageSize());
		assertArrayEquals("89".getBytes(), last.getBytes());

		request.setIndex(0);
		assertArrayEquals("0123".getBytes(), fileCarry.send(loggedIn(a), request).getBytes());

		request.setFileName("../files-outside.txt");
		assertEquals("0001", fileCarry.send(loggedIn(a), request).getReturnCode());
	}

	@Test
	public void callsFailWithoutAConnectionOrAnAnsweringService() throws Exception {
		Host unknownHost = new Host(99L, "none", "127.0.0.1", freePort(), HostType.ANY);
		assertThrows(ConnectException.class, () -> a.getBean("testRemote", TestRemoteIF.class).test(unknownHost));
		assertFalse(a.getBean(ConnectManager.class).open(unknownHost));

		UnknownRemoteIF unknown = (UnknownRemoteIF) new ProxyFactory(UnknownRemoteIF.class,
				a.getBean("requestHandler", MethodInterceptor.class)).getProxy();
		assertThrows(UnKnownRequestException.class, () -> unknown.unknown(loggedIn(a)));
		// Its fileName lands in the request's long index, so the service fails.
		FileCarryResponse wrong = new FileCarryResponse();
		wrong.setFileName("ten.bin");
		assertThrows(ParameterErrorException.class, () -> unknown.sendWrongRequest(loggedIn(a), wrong));

		try (ServerSocket silent = new ServerSocket(0); Socket socket = new Socket("127.0.0.1", silent.getLocalPort())) {
			Connect connect = new Connect(socket, null, unknownHost, new LinkedBlockingQueue<Host>(), null);
			connect.open();
			assertThrows(TimeoutException.class, () -> connect.execute(new DataPackage(LoginRemoteIF.LOGIN_ONE, 0, (short) 1, (short) 0), 100));
			connect.close();
		}
	}

	@Test
	public void logoutClosesTheConnection() throws Exception {
		Host peer = loggedIn(a);
		Host extra = new Host(7L, "extra", peer.getIp(), peer.getPort(), HostType.RTS);
		assertTrue(a.getBean(ConnectManager.class).open(extra));
		// The call may time out: the connection closes as soon as LOGOUT is sent.
		new Thread(() -> a.getBean("loginRemote", LoginRemoteIF.class).logout(extra, new LogoutRequest())).start();
		waitFor(a, extra, false);
	}

	@Test
	public void macOfTheConfiguredKeyIsAcceptedAndAWrongOneAnsweredWithErrorOneAndClosed() throws Exception {
		try (Socket socket = new Socket("127.0.0.1", portA)) {
			socket.setSoTimeout(5000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] loginOne = new DataPackage(LoginRemoteIF.LOGIN_ONE, 1, (short) 1, (short) 0).getBytes();
			out.writeInt(4 + loginOne.length);
			out.write(loginOne);
			DataPackage answer = read(in);
			assertEquals(0, answer.getErrorCode());

			byte[] test = new DataPackage(0x4003, 2, (short) 1, (short) 0).getBytes();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(ByteBuffer.allocate(8 + test.length).putInt(4 + test.length).put(test).putInt(answer.getNonce()).array());
			out.writeInt(4 + test.length);
			out.write(test);
			out.write(md5.digest(MAC_KEY.getBytes()));
			assertEquals(0, read(in).getErrorCode());

			out.writeInt(4 + test.length);
			out.write(test);
			out.write(new byte[16]);
			answer = read(in);
			assertEquals(2, answer.getSequence());
			assertEquals(1, answer.getErrorCode());
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void aStoppedServiceServerLeavesNoListenerAndARestartNoSecondManager() throws Exception {
		long listeners = count("Service Listener Thread");
		long managers = count("Service Connection Pool Manager Thread");
		ServiceServer server = new ServiceServer();
		server.setPort(freePort());
		server.setConnectPool(new ConcurrentHashMap<Host, Connect>());
		server.start();
		server.stop();
		server.start();
		server.stop();
		for (int i = 0; i < 50 && count("Service Listener Thread") > listeners; i++) {
			Thread.sleep(100);
		}
		assertEquals(listeners, count("Service Listener Thread"));
		assertEquals(managers + 1, count("Service Connection Pool Manager Thread"));
	}

	static long count(String threadName) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(threadName)).count();
	}

	static DataPackage read(DataInputStream in) throws Exception {
		byte[] bytes = new byte[in.readInt() - 4];
		in.readFully(bytes);
		return new DataPackage(bytes);
	}
}
