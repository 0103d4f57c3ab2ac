/*
 * Marks a getter as a wire parameter; DataPackage orders bodies by sequence and matches received
 * values to setters by it.
 */
package com.cyrero.oms.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteParameter {
	public int sequence();
}
