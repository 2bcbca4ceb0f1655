package com.sap.core.jpaas.security.saml2.service.cfg.json;

/**
 * JSON element telling where the user ID comes from: "type" (e.g. the assertion's subject or one
 * of its attributes) and "value" (e.g. the attribute's name).
 */
public class UserIdSource {

	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "UserIdSource [type=" + type + ", value=" + value + "]";
	}

}
