/*
 * Runtime-retained annotation for classes and fields giving a display label, a sort order
 * defaulting to 0, and a visibility flag defaulting to true.
 */
package com.obnevia.core.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldLabel {
    int order() default 0;

    boolean visible() default true;

    String value();
}
