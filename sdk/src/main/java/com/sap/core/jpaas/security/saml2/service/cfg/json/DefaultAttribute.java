/*
 * Pairs an attribute name, read from the JSON key "default.attribute", with a fixed value. It is a
 * plain holder with no checks on either field.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

public class DefaultAttribute {

	@JPaaSSerializedName("default.attribute")
	private String defaultAttribute;
	/**
	 * Carries no JPaaSSerializedName, unlike defaultAttribute.
	 */
	private String value;

	public String getDefaultAttribute() {
		return defaultAttribute;
	}

	public void setDefaultAttribute(String defaultAttribute) {
		this.defaultAttribute = defaultAttribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DefaultAttribute [defaultAttribute=");
		builder.append(defaultAttribute);
		builder.append(", value=");
		builder.append(value);
		builder.append("]");
		return builder.toString();
	}

}
