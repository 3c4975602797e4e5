/*
 * Attaches a required name and an optional marker to a parameter, retained for reading by
 * reflection at runtime.
 */
package com.talvavia.dysdk.business.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamName {
    /**
     * Has no default, so every use must state it.
     */
    String name();
    /**
     * False unless stated.
     */
    boolean optional() default false;
}
