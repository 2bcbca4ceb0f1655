/*
 * Principal built by the token validators from a name plus single-valued and multi-valued
 * attribute maps. Adding under an existing key replaces the earlier value, and looking up an
 * unknown key returns null. toString returns only the name.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.sso.CallerPrincipal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallerPrincipalImpl implements CallerPrincipal {
	private String name;
	private Map<String, String> attributes = new HashMap<String, String>();
	private Map<String, List<String>> multiValueAttributes = new HashMap<String, List<String>>();
	
	public CallerPrincipalImpl(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String attrName) {
		return attributes.get(attrName);
	}

	public List<String> getMultiValueAttribute(String attrName) {
		return multiValueAttributes.get(attrName);
	}

	/**
	 * The given list is stored as the same reference, so later changes to it show through
	 * getMultiValueAttribute.
	 */
	public void addMultiValueAttribute(String attrName, List<String> attributeValues) {
		multiValueAttributes.put(attrName, attributeValues);
	}
	
	public void addAttribute(String attrName, String attrValue) {
		attributes.put(attrName, attrValue);
	}

	@Override
	public String toString() {
		return name;
	}

}
