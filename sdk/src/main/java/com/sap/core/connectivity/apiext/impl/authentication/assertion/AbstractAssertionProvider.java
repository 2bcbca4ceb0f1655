package com.sap.core.connectivity.apiext.impl.authentication.assertion;

import com.sap.core.connectivity.apiext.internal.accessor.user.UserAccessor;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserException;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserPrincipal;

/**
 * A base abstract implementation of assertion provider, which contains common
 * logic to all assertion provider implementations. This base implementation as
 * a common logic to deal with the user is responsible to ask for assertions.
 * 
 */
public abstract class AbstractAssertionProvider implements
		AssertionProvider<String> {

	private final String systemUser;

	protected AbstractAssertionProvider(String systemUser) {
		this.systemUser = systemUser;
	}

	protected abstract String getAssertionType();

	protected abstract AssertionProviderException createAssertionProviderSpecificException(
			String message);

	protected abstract AssertionProviderException createAssertionProviderSpecificException(
			Throwable reason);

	protected abstract AssertionProviderException createAssertionProviderSpecificException(
			String message, Throwable reason);

	protected abstract String getAssertionToken(String userId);

	@Override
	public String getAssertion() {
		// The user is resolved outside the try, so failures here are not wrapped again with the
		// "Cannot return" message.
		String userId = getCurrentUserId();
		try {
			return getAssertionToken(userId);
		} catch (AssertionProviderException ex) {
			throw createAssertionProviderSpecificException(
					"Cannot return " + getAssertionType() + " because of " + ex,
					ex);
		}
	}

	protected String getCurrentUserId() {
		// A non-empty system user always takes precedence over the thread's user. A null or empty
		// system user falls back to the current user.
		if (systemUser != null && !systemUser.isEmpty()) {
			return systemUser;
		} else {
			return getCurrentUser();
		}
	}

	protected String getCurrentUser() {
		try {
			UserPrincipal currentUser = UserAccessor.getUserContext()
					.getCurrentUser();
			String userId = getUserId(currentUser);
			// A missing user is reported as IllegalArgumentException, not as the provider-specific
			// exception.
			if (userId == null) {
				throw new IllegalArgumentException("Cannot generate "
						+ getAssertionType()
						+ " because there is no user logged in the current thread.");
			}
			return userId;
		} catch (UserException e) {
			throw createAssertionProviderSpecificException("Cannot generate "
					+ getAssertionType() + " because of " + e.toString(), e);
		}
	}

	/**
	 * Getting the user ID from {@link UserPrincipal}. Subclasses should
	 * override this method if they want different logic.
	 * 
	 * @param currentUser
	 *            The user principal from which ID will be extracted.
	 * @return The user ID if exists in the user principal, otherwise will
	 *         return <code>null</code>.
	 */
	protected String getUserId(UserPrincipal currentUser) throws UserException {
		// A null principal yields a null ID, which getCurrentUser rejects.
		return (currentUser != null) ? currentUser.getName() : null;
	}
}
