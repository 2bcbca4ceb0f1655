package com.sap.core.tools.eclipse.cas.editor.common.util;

import java.util.List;
import java.util.Set;

/**
 * One user of the local server's users file. Gson writes the fields under their names: UID,
 * password (an {SSHA} hash), roles and attributes.
 */
public class User {

	private String UID;
	private String password;
	private Set<String> roles;
	private List<Attribute> attributes;

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
