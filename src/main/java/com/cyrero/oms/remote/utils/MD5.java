package com.cyrero.oms.remote.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

  private MessageDigest md5;
  private static byte[] KEY;

  public MD5() throws NoSuchAlgorithmException {
    md5 = MessageDigest.getInstance("MD5");
  }

  // The shared key, the setting mac.key.
  public static void setKey(String key) {
    KEY = key.getBytes();
  }

  // MD5 over length, message, nonce and the shared key, concatenated in that order.
  public byte[] digest(byte[] length, byte[] message, byte[] nonce) {

    byte[] b = new byte[length.length + message.length + nonce.length + KEY.length];

    int offset = 0;
    System.arraycopy(length, 0, b, offset, length.length);
    offset += length.length;
    System.arraycopy(message, 0, b, offset, message.length);
    offset += message.length;
    System.arraycopy(nonce, 0, b, offset, nonce.length);
    offset += nonce.length;
    System.arraycopy(KEY, 0, b, offset, KEY.length);

    return md5.digest(b);
  }
}
