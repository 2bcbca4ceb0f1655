package com.sap.core.connectivity.spi.sso;

/**
 * Defines the supported SSO token principal types.
 */
public enum PrincipalType {
	BUSINESS,
	TECHNICAL;
	
	/**
	 * Case-insensitive match on the constant name; null or unrecognised input falls through to
	 * BUSINESS.
	 */
	public static PrincipalType fromString(String principalType) {
	    for (PrincipalType type : values()) {
	        if (type.toString().equalsIgnoreCase(principalType)) {
	            return type;
	        }
	    }
	    // Defaulting to BUSINESS, when the input does not match any of the cases.
	    return BUSINESS;
	}
}
