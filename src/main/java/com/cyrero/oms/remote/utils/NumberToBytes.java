package com.cyrero.oms.remote.utils;

public class NumberToBytes {

  // asc true writes the high byte first (network order), false the low byte first.
  public static byte[] intToBytes(int value, boolean asc) {
    return toBytes(value, 4, asc);
  }

  public static byte[] shortToBytes(short value, boolean asc) {
    return toBytes(value, 2, asc);
  }

  private static byte[] toBytes(int value, int size, boolean asc) {
    byte[] b = new byte[size];
    for (int i = 0; i < size; i++) {
      b[asc ? i : size - 1 - i] = (byte) (value >>> (8 * (size - 1 - i)));
    }
    return b;
  }
}
