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
      int tem = Integer.parseInt(ipParts[i]) & Integer.parseInt(maskParts[i]);

      if ((i + 1) != maskParts.length)
        result = result + tem + ".";
      else {
        result = result + tem;
      }
    }
    return result;
  }

  public static Map parseFTPSource(String source) {
    Map result = new HashMap();
    // The user ends at the first colon inside the credentials, and the password is everything
    // after it. Without "@", both are null.
    String user = StringUtils.substringBefore(StringUtils.substringBetween(source, "://", "@"), ":");
    String pass = StringUtils.substringAfter(StringUtils.substringBetween(source, "://", "@"), ":");
    String ip = StringUtils.contains(source, "@") ? StringUtils.substringBefore(StringUtils.substringAfter(source, "@"), ":") : StringUtils.substringBetween(source, "://", ":");

    // Port and path come from after the last colon in the whole source.
    String port = StringUtils.substringBefore(StringUtils.substringAfterLast(source, ":"), "/");
    String path = StringUtils.substringAfter(StringUtils.substringAfterLast(source, ":"), "/");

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
