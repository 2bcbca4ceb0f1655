/*
 * Holds a list of cookie attributes and renders them as key pairs separated by "; ". The text is
 * either appended onto an existing cookie builder or returned as a standalone string. Equality and
 * hash code depend on the list alone.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttribute;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieAttributes
{
	private static final Logger logger = LoggerFactory.getLogger(CookieAttributes.class);

	private List<CookieAttribute> attributes;

	public CookieAttributes(List<CookieAttribute> attributes)
	{
		this.attributes = attributes;
	}

	/**
	 * Appends to and returns the same builder rather than a copy, so the caller's builder is
	 * changed. An empty list leaves it untouched.
	 */
	public StringBuilder enrichCookie(StringBuilder cookieBuilder)
	{
		if (attributes.isEmpty())
		{
			logger.trace("There are no cookie attributes with which to encirh the cookie: [{}].", cookieBuilder);
			return cookieBuilder;
		}
		logger.trace("Enriching builder: [{}] with cookie attributes: [{}].", cookieBuilder, attributes);
		for (CookieAttribute attribute : attributes)
		{
			// A separator is added only when text already precedes the attribute. For builder
			// "k=v" with two attributes, the result is "k=v; " plus the first pair, then "; " plus
			// the second. For an empty builder, the first pair has no leading separator.
			if (cookieBuilder.length() != 0)
			{
				cookieBuilder.append("; ");
			}
			cookieBuilder.append(attribute.asKeyPair());
		}
		logger.trace("Builder was enriched: [{}].", cookieBuilder);
		return cookieBuilder;
	}

	/**
	 * Produces the same "; "-joined text as enrichCookie, but starts from an empty builder, so no
	 * leading separator appears. It yields "" for an empty list.
	 */
	public String asKeyValuePairs()
	{
		if (attributes.isEmpty())
		{
			logger.trace("No key value pairs will be returned, as there are no cookie attributes to format in key value pair.");
			return "";
		}
		StringBuilder attributePairs = new StringBuilder();
		logger.trace("Cookie attributes: [{}] to format in key value pair.", attributes);
		for (CookieAttribute attribute : attributes)
		{
			if (attributePairs.length() != 0)
			{
				attributePairs.append("; ");
			}
			attributePairs.append(attribute.asKeyPair());
		}
		logger.trace("Formatted cookie attributes: [{}].", attributePairs);
		return attributePairs.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder builder2 = new StringBuilder();
		builder2.append("CookieAttributes [attributes=");
		builder2.append(attributes);
		builder2.append("]");
		return builder2.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (attributes == null ? 0 : attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CookieAttributes other = (CookieAttributes) obj;
		if (attributes == null)
		{
			if (other.attributes != null)
				return false;
		}
		else if (!attributes.equals(other.attributes))
			return false;
		return true;
	}

}
