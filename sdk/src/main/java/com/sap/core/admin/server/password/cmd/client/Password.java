package com.sap.core.admin.server.password.cmd.client;

/**
 * A password of the password storage: name and value when it is set, alias, hash of the value
 * and status when it is listed.
 */
public class Password {

	private String name;

	private String value;

	private String alias;

	private String hash;

	private String status;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAlias() {
		return alias;
	}

	public String getHash() {
		return hash;
	}

	public String getStatus() {
		return status;
	}
}
