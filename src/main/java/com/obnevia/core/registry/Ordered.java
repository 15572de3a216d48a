/*
 * Runtime class annotation that sets the sort position in registry lists. Lower values come first,
 * so HIGHEST_PRIOITY sorts ahead of the rest.
 */
package com.obnevia.core.registry;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Ordered {
	public static final int LOWEST_PRIOITY = Integer.MAX_VALUE;
	public static final int HIGHEST_PRIOITY = Integer.MIN_VALUE;

	int value();
}
