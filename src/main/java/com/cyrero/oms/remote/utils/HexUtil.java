package com.cyrero.oms.remote.utils;

public class HexUtil {

  public static final String toHexString(int value) {
    return toHexString(value, 2);
  }

  // Pads with leading zeros or keeps the last width digits; 0 means no fixed width.
  public static final String toHexString(int value, int width) {
    String hexValue = Integer.toHexString(value);
    if (width == 0) {
      return hexValue;
    }
    if (hexValue.length() <= width) {
      for (int i = hexValue.length(); i < width; i++) {
        hexValue = "0" + hexValue;
      }
    } else if (hexValue.length() > width) {
      hexValue =
          hexValue.substring(
              hexValue.length() - width, hexValue.length());
    }
    return hexValue;
  }
}
