/*
 * Kept at runtime so reflection can find the marked method; requestCode matches it to the
 * permission request whose result it takes.
 */
package com.i61.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that handles a permission request's result.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionAnnotation {
    int requestCode();
}
