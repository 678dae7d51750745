/*
 * Runtime annotation for classes that carries a name; unlike Column it has no default, so every
 * use must supply one.
 */
package com.braneren.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Table {
    String name();
}
