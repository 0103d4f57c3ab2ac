/*
 * Static helpers for address strings: getNetIdentifer ANDs a dotted address with a mask octet by
 * octet, and parseFTPSource splits an ftp-style URL into user, pass, ip, port and path entries of
 * a map.
 */
package com.cyrero.oms.core.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IPAddressUtils {
  public static String getNetIdentifer(String ip, String mask) {
    String[] ipParts = ip.split("\\.");
    String[] maskParts = mask.split("\\.");
    String result = "";
    for (int i = 0; i < maskParts.length; ++i) {
      int part = Integer.parseInt(ipParts[i]) & Integer.parseInt(maskParts[i]);

      if ((i + 1) != maskParts.length)
        result = result + part + ".";
      else {
        result = result + part;
      }
    }
    return result;
  }

  public static Map parseFTPSource(String source) {
    Map result = new HashMap();
    String user = StringUtils.substringBefore(StringUtils.substringBetween(source, "://", "@"), ":");
    String pass = StringUtils.substringAfter(StringUtils.substringBetween(source, "://", "@"), ":");
    // Ip, port and path come from after the credentials, or after "://" without them; without a
    // port, port is empty.
    String address = StringUtils.substringAfter(source, StringUtils.contains(source, "@") ? "@" : "://");
    String ip = StringUtils.substringBefore(StringUtils.substringBefore(address, "/"), ":");
    String port = StringUtils.substringAfter(StringUtils.substringBefore(address, "/"), ":");
    String path = StringUtils.substringAfter(address, "/");

    result.put("user", user);
    result.put("pass", pass);
    result.put("ip", ip);
    result.put("port", port);
    result.put("path", path);
    return result;
  }

  public static void main(String[] args) {
    String netId = getNetIdentifer("192.168.0.100", "255.255.255.128");
    System.out.println(netId);
  }
}
