/*
 * Names the dotted key a field maps to in the configuration JSON. It is kept at runtime so
 * reflection can read it.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface JPaaSSerializedName {
    String value();
}
