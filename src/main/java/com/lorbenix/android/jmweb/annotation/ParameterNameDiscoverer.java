/*
 * Contract for looking up the declared parameter names of a method or constructor.
 */
package com.lorbenix.android.jmweb.annotation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public interface ParameterNameDiscoverer {

	String[] getParameterNames(Method method);

	String[] getParameterNames(Constructor<?> ctor);
}
