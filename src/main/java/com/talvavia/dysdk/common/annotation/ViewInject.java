/*
 * Marks a field to be filled by name from a view or a string resource, and is kept at run time so
 * reflection can read it.
 */
package com.talvavia.dysdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the view id or string resource injected into a field. The name may be given as value, name
 * or id; ViewInjector.viewName reads whichever is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    String value() default "";

    String name() default "";

    String id() default "";

    /**
     * type has no default, so every use must say whether a view or a string is wanted.
     */
    ResInjectType type();
}
