package com.sap.security.um.user.modify;

import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.ext.UserEx;

import java.util.Set;

/**
 * Combines the extended read view with the modifiable user. Adds attributes with several values,
 * where an empty array is allowed, and replaces the set of directly assigned groups without any
 * check for circular nesting.
 */
public interface ModifiableUserEx extends UserEx, ModifiableUser {

	/**
	 * Sets a generic client-defined user attribute (specified by its name) to the array of values given. The latter may be an empty array.
	 * 
	 * @param attributeName
	 * @param valuesArray
	 * @throws UnsupportedUserAttributeException If a user attribute with given name cannot be found.
	 * @throws UnsupportedUserAttributeValueException If at least one of the values given is syntactically incorrect.
	 * @throws ReadonlyAttributeException If the user attribute identified by the given name is read-only.
	 */
	public void setAttributeValues(String attributeName, String[] valuesArray) throws UnsupportedUserAttributeException, UnsupportedUserAttributeValueException, ReadonlyAttributeException;
	/**
	 * Sets the groups directly assigned to this user. Caller is responsible for protecting
	 * circular nestings.
	 *
	 * @param groups A set of Strings containing DNs of the groups to be assigned.
	 */
	public void setGroups(Set<String> groups);
}
