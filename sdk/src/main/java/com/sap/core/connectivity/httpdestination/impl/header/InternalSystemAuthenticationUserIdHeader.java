package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Provides the name of an authenticated user in a form of header key-value-pair
 * 
 * <p>
 * <code>CLIENT_USER : $USERNAME</code>
 * </p>
 */
public class InternalSystemAuthenticationUserIdHeader implements HttpDestinationHeader {

	private static final String CLIENT_USER_HEADER = "CLIENT_USER";
	
	public void inject(final HttpConnectionInfo info, final HttpRequest request, final HttpContext context) {
		// The header stays absent when there is no user provider or no current user.
		String userId = null;
		try {
			UserProvider userProvider = UserManagementAccessor.getUserProvider();
			if (userProvider != null) {
				User currentUser = userProvider.getCurrentUser();
				if (currentUser != null) {
					// current user will be null if there is no user context
					userId = currentUser.getName();
				}
			}
		} catch (PersistenceException e) {
			// A lookup failure aborts header injection instead of sending the request without the
			// user header.
			throw new IllegalStateException("Setting the user header for Internal System Authentication failed:", e);
		}
		
		
		if (userId != null) {
			request.addHeader(CLIENT_USER_HEADER, userId);
		} 

	}

}
