package com.cyrero.oms.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public abstract @interface RequestInterface {
	public abstract int code();

	// 10 * 1000 = 10000 unless overridden, as TestRemoteIF does with 500.
	public abstract long timeout() default 10 * 1000;

	public abstract RemoteLevel level() default RemoteLevel.NORMALL;
	
	public static enum RemoteLevel {
		INSTANT,
		NORMALL,
		LATER;
	}
}
