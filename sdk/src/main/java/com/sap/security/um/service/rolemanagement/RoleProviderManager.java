/*
 * Contract for obtaining the role provider to use and its configuration map; both methods can
 * throw PersistenceException.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.user.PersistenceException;

import java.util.Map;

public interface RoleProviderManager {
    
    RoleProvider getRoleProvider() throws PersistenceException;

    Map<String,String> getRoleProviderConfiguration() throws PersistenceException;

}
