package com.sap.core.jpaas.security.auth.service.internal.data;

/**
 * A login module of an authentication method in authn_cfg.json: the id of its entry in
 * login_modules_mappings.json, and whether it takes part in the stack.
 */
public class LoginModuleData {

	private String id;
	private boolean active;

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public String toString() {
		return "LoginModuleData [id=" + id + ", active=" + active + "]";
	}
}
