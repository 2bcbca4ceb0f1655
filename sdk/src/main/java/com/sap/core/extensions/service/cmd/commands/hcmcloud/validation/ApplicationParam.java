/*
 * Field marker read at runtime by ApplicationParamValidator; required, true by default, decides
 * whether a blank value passes.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationParam {
	boolean required() default true;
}
