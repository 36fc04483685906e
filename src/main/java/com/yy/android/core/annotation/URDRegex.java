/*
 * Puts URI matching rules on a type: a full regex or a contained-path rule, plus priority, an
 * exported flag and interceptor classes; CLASS retention keeps it from runtime reflection.
 */
package com.yy.android.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface URDRegex {

    /**
     * <p>正规匹配路由的uri</p>
     *
     * @return 正规匹配规则
     */
    String regex() default "";

    /**
     * <p>只要uri包含有其中之一的路径</p>
     *
     * @return 包含规则
     */
    String containRegex() default "";

    int priority() default 0;

    boolean exported() default false;

    Class[] interceptors() default {};
}
