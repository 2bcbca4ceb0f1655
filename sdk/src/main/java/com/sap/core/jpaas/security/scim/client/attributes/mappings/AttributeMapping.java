package com.sap.core.jpaas.security.scim.client.attributes.mappings;

/**
 * Class, holding information about mapping between UM and SCIM user attribute.
 *
 */
public class AttributeMapping {
	/**
	 * Plain mutable holder with no validation. String fields stay null and multiValued stays false
	 * until the setters are called.
	 */
	private String umAttributeName;
	private String scimAttributeName;
	/**
	 * Set only for complex SCIM attributes; null for a simple attribute.
	 */
	private String scimSubAttributeName;
	/**
	 * Meaningful only when multiValued is true. Otherwise it is expected to stay null.
	 */
	private String scimAttributeType;
	private boolean multiValued;

	/**
	 * Returns the name of User Management attribute that is part of this mapping.
	 * @return the name of User Management attribute that is part of this mapping.
	 */
	public String getUmAttributeName() {
		return umAttributeName;
	}

	/**
	 * Sets the attribute name of the User Management attribute that is part of this mapping.
	 * @param umAttributeName the attribute name of the User Management attribute that is part of this mapping.
	 */
	public void setUmAttributeName(String umAttributeName) {
		// Accepted as given; null is not rejected here, unlike the configuration validation in
		// Utils.
		this.umAttributeName = umAttributeName;
	}
	
	/**
	 * @return the name of the SCIM attribute that is part of this mapping. It can be null.
	 */
	public String getScimAttributeName() {
		return scimAttributeName;
	}

	/**
	 * Sets the name of the SCIM attribute that is part of this mapping. It can be null.
	 * @param scimAttributeName the name of the SCIM attribute that is part of this mapping. It can be null.
	 */
	public void setScimAttributeName(String scimAttributeName) {
		this.scimAttributeName = scimAttributeName;
	}

	/**
	 * Returns the sub attribute of the complex SCIM attribute that is part of the mapping. It can be null.
	 * @return the sub attribute of the complex SCIM attribute that is part of the mapping. It can be null.
	 */
	public String getScimSubAttributeName() {
		return scimSubAttributeName;
	}
	
	/**
	 * Sets the sub attribute of the complex SCIM attribute that is part of the mapping. It can be null.
	 * @param scimSubAttributeName the sub attribute of the complex SCIM attribute that is part of the mapping. It can be null.
	 */
	public void setScimSubAttributeName(String scimSubAttributeName) {
		this.scimSubAttributeName = scimSubAttributeName;
	}

	/**
	 * Returns the value of the "type" field of the corresponding SCIM attribute it the SCIM attribute is multivalued.
	 * @return the value of the "type" field of the corresponding SCIM attribute it the SCIM attribute is multivalued.
	 */
	public String getScimAttributeType() {
		return scimAttributeType;
	}

	/**
	 * Sets the value of the "type" field of the corresponding SCIM attribute it the SCIM attribute is multivalued.
	 * @param scimAttributeType the value of the "type" field of the corresponding SCIM attribute it the SCIM attribute is multivalued.
	 */
	public void setScimAttributeType(String scimAttributeType) {
		this.scimAttributeType = scimAttributeType;
	}

	/**
	 * Returns if the mapped SCIM attribute is multi valued or no.
	 * @return true if the mapped SCIM attribute is multi valued, false otherwise.
	 */
	public boolean isMultiValued() {
		return multiValued;
	}
	
	/**
	 * Sets whether the mapped SCIM attribute is multi valued or no.
	 * @param isMultiValued whether the mapped SCIM attribute is multi valued or no
	 */
	public void setMultiValued(boolean isMultiValued) {
		// Only stores the flag. It does not clear scimAttributeType when set to false.
		multiValued = isMultiValued;
	}

	/**
	 * Lists every field, with multiValued before scimAttributeType, unlike their declaration
	 * order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AttributeMapping [umAttributeName=");
		builder.append(umAttributeName);
		builder.append(", scimAttributeName=");
		builder.append(scimAttributeName);
		builder.append(", scimSubAttributeName=");
		builder.append(scimSubAttributeName);
		builder.append(", multiValued=");
		builder.append(multiValued);
		builder.append(", scimAttributeType=");
		builder.append(scimAttributeType);
		builder.append("]");
		return builder.toString();
	}
}
