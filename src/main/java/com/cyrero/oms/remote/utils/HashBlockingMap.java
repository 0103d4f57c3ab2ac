package com.cyrero.oms.remote.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose readers wait until the value of their key is put, then remove it.
 */
public class HashBlockingMap<V> implements BlockingMap<V> {

  private final Map<Integer, V> map = new HashMap<Integer, V>();

  public synchronized void put(Integer key, V value) throws InterruptedException {
    map.put(key, value);
    notifyAll();
  }

  public synchronized V take(Integer key) throws InterruptedException {
    while (!map.containsKey(key)) {
      wait();
    }
    return map.remove(key);
  }

  // Waits at most timeout milliseconds; null if the key was not put by then.
  public synchronized V poll(Integer key, long timeout) throws InterruptedException {
    long end = System.currentTimeMillis() + timeout;
    long left = timeout;
    while (!map.containsKey(key) && left > 0) {
      wait(left);
      left = end - System.currentTimeMillis();
    }
    return map.remove(key);
  }
}
