/*
 * Marks a field at runtime with an optional column name, type string and length, each defaulting
 * to an empty string or zero.
 */
package com.braneren.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface Column {
    //別名
    String name() default "";
    //なんのデータ型か
    String type() default "";
    //　長さ
    int length() default 0;
}
