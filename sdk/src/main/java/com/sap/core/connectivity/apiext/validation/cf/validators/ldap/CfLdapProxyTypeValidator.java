/*
 * Gives LdapProxyTypeValidator the Cloud Foundry proxy types by returning the shared
 * CfLdapConstants.ALLOWED_PROXY_TYPES instance itself, not a copy.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.ldap;

import com.sap.core.connectivity.apiext.validation.cf.validators.ldap.consts.CfLdapConstants;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapProxyTypeValidator;

import java.util.Set;

public class CfLdapProxyTypeValidator extends LdapProxyTypeValidator {
    @Override
    protected Set<String> getAllowedProxyTypes() {
        return CfLdapConstants.ALLOWED_PROXY_TYPES;
    }
}
