/*
 * Marks a class as a module for the listed interfaces, with a singleton flag and keys; CLASS
 * retention keeps it from runtime reflection.
 */
package com.yy.android.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>注册module</p>
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Module {

    Class[] interfaces();

    boolean singleton() default false;

    String[] key() default {};
}
