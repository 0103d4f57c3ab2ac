/*
 * Hands out increasing ints starting at 1, incrementing under a lock.
 */
package com.cyrero.oms.remote.utils;

import java.util.concurrent.locks.ReentrantLock;

public class SequenceFactory {

  private int seq;
  private final ReentrantLock lock = new ReentrantLock();

  public SequenceFactory() {
    seq = 0;
  }

  public int nextval() {
    lock.lock();
    seq++;
    // Copied while locked, so each caller returns its own increment.
    int next = seq;
    lock.unlock();
    return next;
  }

  public int currval() {
    return seq;
  }
}
