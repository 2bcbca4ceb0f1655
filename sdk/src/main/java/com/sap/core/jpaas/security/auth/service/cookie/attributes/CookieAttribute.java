/*
 * Holds an immutable attribute key and an optional value, and renders them as one cookie attribute
 * string; equality and hashCode both use the two fields.
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import java.util.Objects;

/**
 * One cookie attribute, with a value ("SameSite=None") or without ("Partitioned").
 */
public class CookieAttribute {

	private final String key;
	private final String value;

	public CookieAttribute(String key) {
		this(key, null);
	}

	public CookieAttribute(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String asKeyPair() {
		// Only a null value drops the '='. An empty value gives "SameSite=" rather than the bare
		// key.
		return value == null ? key : key + "=" + value;
	}

	@Override
	public String toString() {
		return asKeyPair();
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CookieAttribute)) {
			return false;
		}
		CookieAttribute other = (CookieAttribute) obj;
		return Objects.equals(key, other.key) && Objects.equals(value, other.value);
	}
}
