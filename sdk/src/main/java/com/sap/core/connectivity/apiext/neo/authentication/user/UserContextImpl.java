/*
 * Adapts the user management service to the UserContext contract: getCurrentUser asks
 * UserManagementAccessor for a UserProvider, fetches the current User and wraps it in a NeoUser,
 * whose methods delegate to that User. Checked exceptions from the user management API are
 * rewrapped as UserException, while a missing provider or a missing user yields null instead of an
 * exception.
 */
package com.sap.core.connectivity.apiext.neo.authentication.user;

import com.sap.core.connectivity.apiext.internal.accessor.user.UserContext;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserException;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserPrincipal;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.util.Set;

/**
 * Implementation of the {@link UserContext} interface. Provides
 * access to UM to retrieve the details of the current user.
 */
public class UserContextImpl implements UserContext {

    /**
     * Implementation of the {@link UserPrincipal} interface as an adapter to the UM {@link User}.
     */
    public static class NeoUser implements UserPrincipal {

        private final User user;

        public NeoUser(User user) {
            this.user = user;
        }

        @Override
        public String getName() {
            return user.getName();
        }

        @Override
        public String getAttribute(String attributeName) throws UserException {
            try {
                // An unsupported attribute name surfaces as UserException carrying the original
                // exception as its cause, so callers only deal with the UserContext exception
                // type.
                return user.getAttribute(attributeName);
            } catch (UnsupportedUserAttributeException e) {
                throw new UserException(e);
            }
        }

        @Override
        public Set<String> listAttributes() {
            return user.listAttributes();
        }
    }

    @Override
    public UserPrincipal getCurrentUser() throws UserException {

        try {
            UserProvider userProvider = UserManagementAccessor.getUserProvider();
            // Both a missing provider and no current user give null, so callers must null-check
            // the result rather than expect an exception.
            if (userProvider == null) {
                return null;
            }
            User user = userProvider.getCurrentUser();
            return (user != null) ? new NeoUser(user) : null;
        } catch (PersistenceException e) {
            throw new UserException(e);
        }
    }
}
