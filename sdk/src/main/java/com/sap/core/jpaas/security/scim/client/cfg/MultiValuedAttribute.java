package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.security.scim.lib.JSonFieldName;

import java.util.List;

/**
 * A multi-valued SCIM attribute of the user mapping: an entry a value type.
 */
public class MultiValuedAttribute {

	@JSonFieldName("SCIMAttribute")
	private String scimAttribute;

	@JSonFieldName("values")
	private List<MultiValuedAttributeEntry> values;

	public String getSCIMAttribute() {
		return scimAttribute;
	}

	public List<MultiValuedAttributeEntry> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "[SCIMAttribute=" + scimAttribute + ", values=" + values + "]";
	}
}
