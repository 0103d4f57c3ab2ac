package com.cyrero.oms.remote.utils;

public interface BlockingMap<V> {

  void put(Integer param, V paramV) throws InterruptedException;

  V take(Integer paramInteger) throws InterruptedException;

  V poll(Integer paramInteger, long paramLong) throws InterruptedException;
}
