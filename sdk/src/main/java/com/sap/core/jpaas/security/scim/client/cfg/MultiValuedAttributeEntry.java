package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.security.scim.lib.JSonFieldName;

import java.util.List;

/**
 * The mappings of the value of a multi-valued SCIM attribute with the given type (e.g. "work");
 * without a type, of its primary value, else its first.
 */
public class MultiValuedAttributeEntry {

	@JSonFieldName("type")
	private String type;

	@JSonFieldName("mappings")
	private List<Mapping> mappings;

	public String getType() {
		return type;
	}

	public List<Mapping> getMappings() {
		return mappings;
	}

	@Override
	public String toString() {
		return "[type=" + type + ", mappings=" + mappings + "]";
	}
}
