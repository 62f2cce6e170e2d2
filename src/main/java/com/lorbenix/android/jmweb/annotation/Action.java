/*
 * Declares a runtime-retained method annotation whose string value names the JS action that the
 * method handles.
 */
package com.lorbenix.android.jmweb.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JS处理Handler的action注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD })
public @interface Action {
	String value();
}
