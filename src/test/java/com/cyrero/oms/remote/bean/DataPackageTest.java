package com.cyrero.oms.remote.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cyrero.oms.remote.exception.ParameterErrorException;
import com.cyrero.oms.remote.store.FileCarryRequest;
import com.cyrero.oms.remote.store.FileCarryResponse;

import java.util.Arrays;

import org.junit.Test;

public class DataPackageTest {

	@Test
	public void roundTripKeepsHeaderAndEveryField() throws Exception {
		FileCarryResponse obj = new FileCarryResponse();
		obj.setFileName("a.txt");
		obj.setFileSize(123456789012L);
		obj.setIndex(7L);
		obj.setPageSize(3);
		obj.setBytes(new byte[] { 1, 2, 3 });
		byte[] bytes = new DataPackage(0xF101, 0x01020304, (short) 2, (short) 3, obj).getBytes();
		assertArrayEquals(new byte[] { 0, 0, (byte) 0xF1, 0x01, 1, 2, 3, 4, 0, 2 }, Arrays.copyOf(bytes, 10));

		DataPackage parsed = new DataPackage(bytes);
		assertEquals(0xF101, parsed.getCode());
		assertEquals(0x01020304, parsed.getSequence());
		assertEquals(2, parsed.getType());
		assertEquals(3, parsed.getErrorCode());
		FileCarryResponse back = (FileCarryResponse) parsed.toObject(FileCarryResponse.class);
		assertEquals(Response.RETURN_CODE_SUCCESS, back.getReturnCode());
		assertEquals("a.txt", back.getFileName());
		assertEquals(123456789012L, back.getFileSize());
		assertEquals(7L, back.getIndex());
		assertEquals(3, back.getPageSize());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getBytes());
	}

	@Test
	public void malformedPackagesAreRefused() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> new DataPackage(new byte[27]));
		byte[] bytes = new DataPackage(1, 1, (short) 1, (short) 0, new Response()).getBytes();
		assertThrows(IllegalArgumentException.class, () -> new DataPackage(Arrays.copyOf(bytes, bytes.length - 1)));

		DataPackage request = new DataPackage();
		request.getBody().add(new Parameter(0, "f".getBytes()));
		request.getBody().add(new Parameter(1, "text".getBytes()));
		DataPackage parsed = new DataPackage(request.getBytes());
		assertThrows(ParameterErrorException.class, () -> parsed.toObject(FileCarryRequest.class));
	}
}
