/*
 * Declares how a manager picks a role provider identifier from the registered ones, and defines
 * CLOUD and LOCAL as the identifiers that count as defaults.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.user.PersistenceException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface RPIdProvider {    
    public static final Set<String> DEFAULT_ROLE_RPOVIDER_IDENTIFIERS = new HashSet<String>(
            Arrays.asList("CLOUD",
                    "LOCAL"));    
    
    String getRoleProviderId(Set<String> availableProviderIds) throws PersistenceException;
}
