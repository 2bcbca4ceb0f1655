/*
 * Empty public class with no fields, methods or behavior.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.provider;

public class Dummy {

}
