/*
 * Marks an entity type with its table name; name has no default, so every use must give one.
 */
package com.talvavia.dysdk.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The SQLite table an entity is stored in, read at run time by TableEntity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
