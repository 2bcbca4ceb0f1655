package com.sap.core.admin.server.domain.web.compute.entity;

/**
 * The SSH public key of a virtual machine: its name, and its value in OpenSSH form when the key is
 * uploaded with the request (null when an existing key is referenced by name).
 */
public class PublicKey {

	private String name;
	private String value;

	public PublicKey(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
}
