/*
 * Marks a type with the name of its layout resource, and is kept at run time so reflection can
 * read it.
 */
package com.talvavia.dysdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout resource of an activity, dialog or view. The name may be given as value (also
 * the bare form) or as name; ViewInjector.layoutName reads whichever is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    /**
     * Both elements default to an empty string, so an empty value means that element was not
     * given.
     */
    String value() default "";

    String name() default "";
}
