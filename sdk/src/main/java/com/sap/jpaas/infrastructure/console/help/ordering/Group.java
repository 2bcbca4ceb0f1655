package com.sap.jpaas.infrastructure.console.help.ordering;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Puts an option under a heading in the command's help. Options of one group are listed by rank,
 * then by name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Group {

	String group();

	int rank() default 0;
}
