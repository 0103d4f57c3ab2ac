package com.cyrero.oms.remote.utils;

public class BytesToNumber {

  // asc false reads the high byte first (network order), the inverse of
  // NumberToBytes with asc true; asc true reads the low byte first.
  public static int byteToInt(byte[] b, boolean asc) {
    return toNumber(b, asc);
  }

  public static short byteToShort(byte[] b, boolean asc) {
    return (short) toNumber(b, asc);
  }

  private static int toNumber(byte[] b, boolean asc) {
    int value = 0;
    for (int i = 0; i < b.length; i++) {
      value = (value << 8) | (b[asc ? b.length - 1 - i : i] & 0xFF);
    }
    return value;
  }

  // The arrays joined in order.
  public static byte[] sum(byte[]... arrays) {
    int length = 0;
    for (byte[] a : arrays) {
      length += a.length;
    }
    byte[] result = new byte[length];
    int offset = 0;
    for (byte[] a : arrays) {
      System.arraycopy(a, 0, result, offset, a.length);
      offset += a.length;
    }
    return result;
  }

  // The title followed by every byte in hex, for the debug logs.
  public static String toHexBytes(String title, byte[]... arrays) {
    StringBuilder sb = new StringBuilder(title);
    for (byte b : sum(arrays)) {
      sb.append(' ').append(HexUtil.toHexString(b & 0xFF));
    }
    return sb.toString();
  }
}
