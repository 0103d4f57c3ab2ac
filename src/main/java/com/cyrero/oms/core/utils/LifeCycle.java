/*
 * Contract for components that can be started, stopped and asked whether they are running;
 * Container implements it.
 */
package com.cyrero.oms.core.utils;

public interface LifeCycle
{
  public void start()
    throws Exception;

  public void stop()
    throws Exception;

  public boolean isStarted();
}
