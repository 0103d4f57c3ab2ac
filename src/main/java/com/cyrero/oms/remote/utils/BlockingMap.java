/*
 * Contract for an Integer-keyed map whose put, take and timed poll may wait and can be
 * interrupted.
 */
package com.cyrero.oms.remote.utils;

public interface BlockingMap<V> {

  void put(Integer key, V value) throws InterruptedException;

  V take(Integer key) throws InterruptedException;

  V poll(Integer key, long timeout) throws InterruptedException;
}
