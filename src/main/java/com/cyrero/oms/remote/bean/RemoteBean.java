/*
 * Empty marker interface shared by request and response beans.
 */
package com.cyrero.oms.remote.bean;

public interface RemoteBean {
}
