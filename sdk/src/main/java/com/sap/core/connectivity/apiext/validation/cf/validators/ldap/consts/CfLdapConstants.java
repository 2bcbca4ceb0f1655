/*
 * Holds the Cloud Foundry LDAP proxy types Internet, OnPremise and PrivateLink, filled once; this
 * set is separate from the HTTP set with the same values.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.ldap.consts;

import com.sap.core.connectivity.apiext.validation.validators.ldap.consts.LdapConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CfLdapConstants extends LdapConstants {

    // values for type of proxy
    public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>(3);
    static {
        Collections.addAll(ALLOWED_PROXY_TYPES, "Internet", "OnPremise", "PrivateLink");
    }
}
