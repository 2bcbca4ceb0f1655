/*
 * Holds a SCIM user mapping descriptor as two lists, one of singular and one of multi-valued
 * attributes. The annotations bind each list to its JSON field, "SingularAttributes" and
 * "MultiValuedAttributes".
 */
package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.security.scim.lib.JSonFieldName;

import java.util.List;

/**
 * Represents the custom SCIM User Mapping descriptor.
 */
public class SCIMUserMapping {

	/**
	 * The annotation value, not the Java field name, is the key expected in the JSON, and it is
	 * capitalised.
	 */
	@JSonFieldName("SingularAttributes")
	private List<SingularAttribute> singularAttributes;
	@JSonFieldName("MultiValuedAttributes")
	private List<MultiValuedAttribute> multiValuedAttributes;

	public List<SingularAttribute> getSingularAttributes() {
		return singularAttributes;
	}

	public void setSingularAttributes(List<SingularAttribute> singularAttributes) {
		this.singularAttributes = singularAttributes;
	}

	public List<MultiValuedAttribute> getMultiValuedAttributes() {
		return multiValuedAttributes;
	}

	public void setMultiValuedAttributes(List<MultiValuedAttribute> multiValuedAttributes) {
		this.multiValuedAttributes = multiValuedAttributes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SCIMUserMapping [singularAttributes=");
		builder.append(singularAttributes);
		builder.append(", multiValuedAttributes=");
		builder.append(multiValuedAttributes);
		builder.append("]");
		return builder.toString();
	}
}
