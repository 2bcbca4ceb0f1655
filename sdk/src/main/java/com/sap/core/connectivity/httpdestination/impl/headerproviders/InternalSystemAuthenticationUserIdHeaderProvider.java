/*
 * Adds the current user's name from the user-management service as a CLIENT_USER header. If there
 * is no user provider or no current user, no header is added. Only a PersistenceException from the
 * lookup stops the request, as a HeaderGenerationException with the cause chained.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import org.apache.http.HttpRequest;

public class InternalSystemAuthenticationUserIdHeaderProvider implements HeaderProvider {
	
	public InternalSystemAuthenticationUserIdHeaderProvider() {
	}
	
	@Override
	public void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request) throws HeaderGenerationException {
		
		 String userId = null;
	        try {
	            // The provider and user are looked up on every call and not cached in the
	            // instance.
	            UserProvider userProvider = UserManagementAccessor.getUserProvider();
	            if (userProvider != null) {
	                User currentUser = userProvider.getCurrentUser();
	                if(currentUser != null) {
	                	userId = currentUser.getName();
	                }
	            }
	        } catch (PersistenceException e) {
	            throw new HeaderGenerationException("Setting the user header for Internal System Authentication failed:", e);
	        }
	        if (userId != null) {
	            // addHeader appends, so a request that already has CLIENT_USER gets a second
	            // header rather than a replacement.
	            request.addHeader("CLIENT_USER", userId);
	        }
		
	}

}
