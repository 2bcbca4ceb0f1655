/*
 * Runtime-visible field annotation whose value the example generator prints after that field's
 * long parameter name.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExampleValue {

    String value();
}
