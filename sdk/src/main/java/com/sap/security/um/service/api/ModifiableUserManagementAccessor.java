package com.sap.security.um.service.api;

import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.modify.ModifiableUserProvider;

/**
 * Adds modifiable provider lookup to UserManagementAccessor. Each call resolves the provider again
 * through ModifiableUserProviderAccessor; nothing is cached here.
 */
public class ModifiableUserManagementAccessor extends UserManagementAccessor {

    /**
     * Returns the instance of the ModifiableUserProvider used by this User
     * Management, as resolved by ModifiableUserProviderAccessor.
     *
     * @return the modifiable user provider
     * @throws PersistenceException if any error occurs
     */
    public static ModifiableUserProvider getModifiableUserProvider() throws PersistenceException {
        return ModifiableUserProviderAccessor.getModifiableUserProvider();
    }

}
