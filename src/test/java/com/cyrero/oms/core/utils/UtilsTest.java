package com.cyrero.oms.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void ipAddressUtilsSplitAddressesAndSources() {
		assertEquals("192.168.0.0", IPAddressUtils.getNetIdentifer("192.168.0.100", "255.255.255.128"));

		Map<?, ?> source = IPAddressUtils.parseFTPSource("ftp://user:pass@127.0.0.1:21/dir/file.txt");
		assertEquals("user", source.get("user"));
		assertEquals("pass", source.get("pass"));
		assertEquals("127.0.0.1", source.get("ip"));
		assertEquals("21", source.get("port"));
		assertEquals("dir/file.txt", source.get("path"));

		source = IPAddressUtils.parseFTPSource("ftp://127.0.0.1:2121/dir");
		assertNull(source.get("user"));
		assertNull(source.get("pass"));
		assertEquals("127.0.0.1", source.get("ip"));
		assertEquals("2121", source.get("port"));
		assertEquals("dir", source.get("path"));

		// Without a port, the port is empty and the path starts after the host.
		source = IPAddressUtils.parseFTPSource("ftp://user:pass@127.0.0.1/dir");
		assertEquals("127.0.0.1", source.get("ip"));
		assertEquals("", source.get("port"));
		assertEquals("dir", source.get("path"));
		source = IPAddressUtils.parseFTPSource("ftp://127.0.0.1/dir");
		assertEquals("127.0.0.1", source.get("ip"));
		assertEquals("dir", source.get("path"));
	}

	@Test
	public void configPropertyReplacesTheLocationsAndEmptyLeavesThem() throws Exception {
		String[] configured = { "classpath:a.properties", "classpath:b.properties" };
		String old = System.getProperty("config");
		try {
			LocationsFactoryBean bean = new LocationsFactoryBean();
			bean.setConfigs(configured);
			System.setProperty("config", "");
			bean.afterPropertiesSet();
			assertArrayEquals(configured, (String[]) bean.getObject());

			System.setProperty("config", "file:other.properties");
			bean.afterPropertiesSet();
			assertArrayEquals(new String[] { "file:other.properties" }, (String[]) bean.getObject());
		} finally {
			if (old == null) {
				System.clearProperty("config");
			} else {
				System.setProperty("config", old);
			}
		}
	}

	@Test
	public void containerStartsOnceAndOnlyWhenDoStartSucceeds() {
		int[] starts = { 0 };
		boolean[] fail = { true };
		Container container = new Container() {
			protected void doStart() throws Exception {
				starts[0]++;
				if (fail[0]) {
					throw new Exception("refused");
				}
			}

			protected void doStop() {
			}
		};
		container.start();
		assertFalse(container.isStarted());

		fail[0] = false;
		container.start();
		container.start();
		assertTrue(container.isStarted());
		assertEquals(2, starts[0]);
	}
}
