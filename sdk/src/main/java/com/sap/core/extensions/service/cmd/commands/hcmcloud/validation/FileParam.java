/*
 * Marks a String field as a file path, giving its size limit in kilobytes and the class its JSON
 * content must fit.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FileParam {
	
	long maxSize();
	
	Class<?> jsonType();
}
