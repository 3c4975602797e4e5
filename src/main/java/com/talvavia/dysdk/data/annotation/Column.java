/*
 * Marks a field for storage, and is kept at run time so reflection can read the column name and
 * type.
 */
package com.talvavia.dysdk.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field stored as a column. The type is the SQL column type; String fields leave it as TEXT.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String type() default "TEXT";
}
