package com.rensano.stasdk.lib.mark.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记要写入日志的字段，value为字段在行中的位置
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEvent {
	/**
	 * Positions start at 0, and LogBean already takes 0 and 1.
	 */
	int value();
}
