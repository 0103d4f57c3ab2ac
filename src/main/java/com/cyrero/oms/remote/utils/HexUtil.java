package com.cyrero.oms.remote.utils;

public class HexUtil {

  public static final String toHexString(int value) {
    return toHexString(value, 2);
  }

  // Pads with leading zeros or keeps the last byteLength digits; 0 means no fixed width.
  public static final String toHexString(int value, int byteLength) {
    String hexValue = Integer.toHexString(value);
    if (byteLength == 0) {
      return hexValue;
    }
    if (hexValue.length() <= byteLength) {
      for (int i = hexValue.length(); i < byteLength; i++) {
        hexValue = "0" + hexValue;
      }
    } else if (hexValue.length() > byteLength) {
      hexValue =
          hexValue.substring(
              hexValue.length() - byteLength, hexValue.length());
    }
    return hexValue;
  }
}
