/*
 * Marks a parameter with a boolean flag that can be read through reflection at runtime.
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
public @interface ParamFlag {
    boolean enabled() default false;
}
