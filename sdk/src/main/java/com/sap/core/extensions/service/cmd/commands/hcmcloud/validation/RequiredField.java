/*
 * Marks a String parameter field that must hold a non-blank value, checked by
 * RequiredFieldValidator.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredField {

}
