/*
 * Holds a header name and value that cannot change after construction; neither is checked for
 * null.
 */
package com.sap.core.connectivity.apiext.impl.headerprovider;

/**
 * A header's name and value.
 */
public class HeaderImpl {

	private final String name;
	private final String value;

	public HeaderImpl(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
