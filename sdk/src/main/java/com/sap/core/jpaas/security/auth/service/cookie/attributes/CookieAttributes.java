/*
 * Holds an ordered list of cookie attributes and renders it as key pairs separated by "; ", either
 * appended to an existing cookie builder or as a standalone string. The list is kept by reference,
 * so later changes made by the caller show through. It must be non-null for both rendering
 * methods, while equals and hashCode also accept null.
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieAttributes {
	
	private static final Logger logger = LoggerFactory.getLogger(CookieAttributes.class);
	
	private List<CookieAttribute> attributes;
	
	public CookieAttributes(List<CookieAttribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Appends to and returns the same builder. A separator precedes each pair only when the
	 * builder already holds text, so "id=1" with two attributes becomes "id=1; " + first pair + ";
	 * " + second pair, and an empty builder gets no leading separator.
	 */
	public StringBuilder enrichCookie(StringBuilder cookieBuilder) {
		if (this.attributes.isEmpty()) {
			logger.trace("There are no cookie attributes with which to encirh the cookie: [{}].", cookieBuilder);
			return cookieBuilder;
		}
		logger.trace("Enriching builder: [{}] with cookie attributes: [{}].", cookieBuilder, this.attributes);
		for (CookieAttribute attribute : this.attributes) {
			if (cookieBuilder.length() != 0) {
				cookieBuilder.append("; ");
			}
			cookieBuilder.append(attribute.asKeyPair());
		}
		logger.trace("Builder was enriched: [{}].", cookieBuilder);
		return cookieBuilder;
	}

	/**
	 * Joins the pairs the same way as enrichCookie but into a fresh builder, so the first pair
	 * never gets a leading separator. Returns "" for an empty list.
	 */
	public String asKeyValuePairs() {
		if (this.attributes.isEmpty()) {
			logger.trace("No key value pairs will be returned, as there are no cookie attributes to format in key value pair.");
			return "";
		}
		StringBuilder builder = new StringBuilder();
		logger.trace("Cookie attributes: [{}] to format in key value pair.", this.attributes);
		for (CookieAttribute attribute : this.attributes) {
			if (builder.length() != 0) {
				builder.append("; ");
			}
			builder.append(attribute.asKeyPair());
		}
		logger.trace("Formatted cookie attributes: [{}].", builder);
		return builder.toString();
	}

	@Override
	public String toString() {
		return new StringBuilder("CookieAttributes [")
				.append("attributes=").append(attributes)
				.append("]").toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CookieAttributes other = (CookieAttributes) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		return true;
	}

}
