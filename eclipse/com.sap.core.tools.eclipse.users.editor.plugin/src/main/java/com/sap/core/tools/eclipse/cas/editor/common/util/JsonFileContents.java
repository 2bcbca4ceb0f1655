/*
 * Holds the users file's top-level user set; the field stays null until a set is assigned.
 */
package com.sap.core.tools.eclipse.cas.editor.common.util;

import java.util.Set;

/**
 * The whole users file: {"users": [ ... ]}.
 */
public class JsonFileContents {

	private Set<User> users;

	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
