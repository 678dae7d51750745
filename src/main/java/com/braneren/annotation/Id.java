/*
 * Marker annotation with no elements, kept at runtime and allowed only on fields, so reflection
 * can find it on a field.
 */
package com.braneren.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
