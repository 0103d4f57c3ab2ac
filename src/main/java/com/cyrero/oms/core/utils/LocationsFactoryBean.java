/*
 * Spring factory bean yielding one shared String[] of config locations: the configs property is
 * used unless the config system property is set and non-empty, in which case afterPropertiesSet
 * replaces the array with that single value.
 */
package com.cyrero.oms.core.utils;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class LocationsFactoryBean
  implements InitializingBean, FactoryBean
{
  private String[] configs;

  public void setConfigs(String[] configs)
  {
    this.configs = configs;
  }

  public void afterPropertiesSet() throws Exception
  {
    String config = System.getProperty("config");
    if ((config != null) && (!config.equals("")))
      this.configs = new String[] { config };
  }

  public Object getObject()
    throws Exception
  {
    return this.configs;
  }

  public Class getObjectType() {
    return String[].class;
  }

  public boolean isSingleton()
  {
    return true;
  }
}
