package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion;

import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

/**
 * Generic assertion provider class.
 * 
 */
public abstract class AbstractAssertionProvider {
	/**
	 * Fixed user from the destination configuration. When it is non-empty it replaces the
	 * logged-in user for every token request.
	 */
	private final String systemUser;

	protected AbstractAssertionProvider(String systemUser) {
		this.systemUser = systemUser;
	}

	protected abstract String getAssertionType();

	/**
	 * Subclasses supply their own exception type, so every failure leaves this class as that
	 * provider-specific type.
	 */
	protected abstract AssertionProviderException createAssertionProviderSpecificException(String error);

	protected abstract AssertionProviderException createAssertionProviderSpecificException(Throwable cause);

	protected abstract AssertionProviderException createAssertionProviderSpecificException(String error,
			Throwable cause);

	/**
	 * Return an assertion token for the specified user. Must be implemented by
	 * the concrete implementation.
	 * 
	 * @param currentUserId
	 *            the user id.
	 * @return the assertion token.
	 */
	protected abstract String getAssertionToken(String currentUserId);

	/**
	 * Return an assertion token for the current user. Template method
	 * implementation, delegating the call to the concrete implementation.
	 * 
	 * @return the assertion token.
	 */
	public String getAssertionToken() {
		// Resolved outside the try, so its exceptions propagate as thrown, without the extra
		// "Cannot return" wrapping.
		String currentUserId = getCurrentUserId();
		try {
			return getAssertionToken(currentUserId);
		} catch (AssertionProviderException e) {
			// Any provider exception from the subclass, token generation errors included, is
			// rewrapped. The message embeds the cause's toString.
			throw createAssertionProviderSpecificException("Cannot return "
					+ getAssertionType() + " because of " + e, e);
		}
	}

	/**
	 * Retrieve the user id for the current user, or the configured system
	 * user if one is set.
	 * 
	 * @return the user id.
	 */
	protected String getCurrentUserId() {
		// An empty string is treated like null, and the current thread's user is used instead.
		if (systemUser != null && !systemUser.isEmpty()) {
			return systemUser;
		}
		try {
			UserProvider userProvider = UserManagementAccessor.getUserProvider();
			if(userProvider == null) {
				throw createAssertionProviderSpecificException("Cannot generate "
						+ getAssertionType()
						+ " because there is no user logged in the current thread.");
			}
			User user = userProvider.getCurrentUser();
			
			if (user == null) {
				throw createAssertionProviderSpecificException("Cannot generate "
						+ getAssertionType()
						+ " because there is no user logged in the current thread.");
			}
			return user.getName();
		} catch (PersistenceException e) {
			throw createAssertionProviderSpecificException("Cannot generate "
					+ getAssertionType() + " because of " + e.toString(), e);
		}
	}
}
