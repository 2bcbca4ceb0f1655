package com.sap.security.um.user;

import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

/**
 * A user of the user store, with its attributes, roles and groups.
 */
public interface User {

	String getName();

	PasswordCheckResult checkPassword(char[] password) throws PersistenceException;

	String getAttribute(String attributeName) throws UnsupportedUserAttributeException;

	String[] getAttributeValues(String attributeName);

	Set<String> listAttributes();

	Locale getLocale();

	boolean hasRole(String roleName);

	Set<String> getRoles();

	Set<String> getGroups();

	boolean isValid(Calendar atPointInTime);
}
