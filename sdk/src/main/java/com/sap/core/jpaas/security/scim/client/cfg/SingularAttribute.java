package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.security.scim.lib.JSonFieldName;

import java.util.List;

/**
 * A singular SCIM attribute of the user mapping and the UM attributes its value or sub-attributes
 * give.
 */
public class SingularAttribute {

	@JSonFieldName("SCIMAttribute")
	private String scimAttribute;

	@JSonFieldName("mappings")
	private List<Mapping> mappings;

	public String getSCIMAttribute() {
		return scimAttribute;
	}

	public List<Mapping> getMappings() {
		return mappings;
	}

	@Override
	public String toString() {
		return "[SCIMAttribute=" + scimAttribute + ", mappings=" + mappings + "]";
	}
}
