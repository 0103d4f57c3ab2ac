package com.cyrero.oms.remote.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrero.oms.remote.bean.DataPackage;
import com.cyrero.oms.remote.bean.Response;
import com.cyrero.oms.remote.handler.ServiceHandler;
import com.cyrero.oms.remote.net.Host;
import com.cyrero.oms.remote.store.FileCarryRemoteIF;
import com.cyrero.oms.remote.store.FileCarryRequest;
import com.cyrero.oms.remote.store.FileCarryResponse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

public class MockTest {

	@Test
	public void requestHandlerMockPrintsTheCallAndReturnsSampleValues() throws Exception {
		FileCarryRemoteIF remote = (FileCarryRemoteIF) new ProxyFactory(FileCarryRemoteIF.class, new RequestHandlerMock()).getProxy();
		FileCarryRequest request = new FileCarryRequest();
		request.setFileName("a.txt");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		FileCarryResponse response;
		try {
			response = remote.send(new Host(1L, "h", "127.0.0.1", 1, null), request);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("code=0xf101"));
		assertTrue(printed.toString(), printed.toString().contains("value=a.txt"));
		assertEquals("abc", response.getFileName());
		assertEquals(88888L, response.getFileSize());
		assertEquals(8888, response.getPageSize());
	}

	@Test
	public void serviceMockLoaderAnswersEachConfiguredCodeWithSuccess() throws Exception {
		ServiceMockLoader loader = new ServiceMockLoader();
		loader.setCodes(new int[] { 0x4003, 0xF101 });
		loader.afterPropertiesSet();
		Map<Integer, ServiceHandler> handlers = loader.getObject();
		for (int code : new int[] { 0x4003, 0xF101 }) {
			DataPackage answer = handlers.get(code).execute(new Host(), new DataPackage(code, 5, (short) 1, (short) 0));
			DataPackage parsed = new DataPackage(answer.getBytes());
			assertEquals(code, parsed.getCode());
			assertEquals(5, parsed.getSequence());
			assertEquals(2, parsed.getType());
			assertTrue(((Response) parsed.toObject(Response.class)).isSuccess());
		}
		assertNull(handlers.get(0x4000));
	}
}
