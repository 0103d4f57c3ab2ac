/*
 * Tags a calling method with its request code, a timeout defaulting to 10 * 1000 and a RemoteLevel
 * defaulting to NORMALL, all kept at runtime for reflection.
 */
package com.cyrero.oms.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestInterface {
	public int code();

	public long timeout() default 10 * 1000;

	public RemoteLevel level() default RemoteLevel.NORMALL;
	
	public enum RemoteLevel {
		INSTANT,
		NORMALL,
		LATER;
	}
}
