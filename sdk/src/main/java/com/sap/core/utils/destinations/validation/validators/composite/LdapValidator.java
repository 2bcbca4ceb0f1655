/*
 * Assembles the LDAP destination validator by registering the name and type checks first, followed
 * by four LDAP-specific checks for URL, authentication, proxy type and calculated properties.
 */
package com.sap.core.utils.destinations.validation.validators.composite;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;
import com.sap.core.utils.destinations.validation.validators.common.NameValidator;
import com.sap.core.utils.destinations.validation.validators.common.TypeValidator;
import com.sap.core.utils.destinations.validation.validators.ldap.LdapAuthenticationValidator;
import com.sap.core.utils.destinations.validation.validators.ldap.LdapCalculatedPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.ldap.LdapProxyTypeValidator;
import com.sap.core.utils.destinations.validation.validators.ldap.LdapUrlValidator;

public class LdapValidator extends CompositeValidator {

    @Override
    protected void addSpecificValidators() {
        validators.add(new NameValidator());
        // Type must be exactly "LDAP" after trimming, the same key the factory uses to return this
        // class.
        validators.add(new TypeValidator("LDAP"));
        validators.add(new LdapUrlValidator());
        validators.add(new LdapAuthenticationValidator());
        validators.add(new LdapProxyTypeValidator());
        validators.add(new LdapCalculatedPropertiesValidator());
    }
}
