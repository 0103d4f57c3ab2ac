package com.cyrero.oms.core.utils;

/**
 * Contract implemented by Container, whose start and stop declare no exceptions.
 */
public abstract interface LifeCycle
{
  public abstract void start()
    throws Exception;

  public abstract void stop()
    throws Exception;

  public abstract boolean isStarted();
}
