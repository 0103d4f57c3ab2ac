/*
 * Tags a handler method with the request code it answers, as TestRemoteImpl does for 0x4003.
 */
package com.cyrero.oms.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseInterface {
	public int code();
}
