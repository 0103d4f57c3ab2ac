/*
 * Gives random ints from 0 to Integer.MAX_VALUE minus one, using Math.random.
 */
package com.cyrero.oms.remote.utils;

public class NonceFactory {

  public static int create() {
    return (int) (Integer.MAX_VALUE * Math.random());
  }
}
