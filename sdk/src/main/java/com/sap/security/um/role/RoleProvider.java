/*
 * Declares a role lookup contract: a user's role names, optionally narrowed by a string-keyed
 * condition map, plus an identifier for the provider.
 */
package com.sap.security.um.role;

import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.ext.UserEx;

import java.util.Map;
import java.util.Set;

public interface RoleProvider {

	Set<String> getRoles(UserEx user) throws PersistenceException;

	Set<String> getRoles(UserEx user, Map<String, String> condition) throws PersistenceException;

	String getIdentifier();
}
