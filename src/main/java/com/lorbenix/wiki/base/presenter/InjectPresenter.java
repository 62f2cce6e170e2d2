/*
 * Marks a type with the presenter class given in value, kept at run time so it can be read by
 * reflection.
 */
package com.lorbenix.wiki.base.presenter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPresenter {

    public Class<?> value();

}
