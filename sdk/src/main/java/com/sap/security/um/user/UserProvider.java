package com.sap.security.um.user;

import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * Reads users from a user store. checkUserPassword returns null when the password is right, else
 * the reason it is refused.
 */
public interface UserProvider {

	enum SearchOperator {
		EQUALS
	}

	enum CaseSensitive {
		YES, NO
	}

	User getUser(String name) throws PersistenceException;

	User getUser(X509Certificate certificate) throws PersistenceException;

	User getCurrentUser() throws PersistenceException;

	Set<String> searchUser(String attributeName, String criteria, SearchOperator operator,
			CaseSensitive preferredCaseSensitivity);

	PasswordCheckResult checkUserPassword(String name, char[] password) throws PersistenceException;

	void clearCache();
}
