package com.sap.core.connectivity.api.authentication;

/**
 * An HTTP header that authenticates a request.
 */
public interface AuthenticationHeader {

	String getName();

	String getValue();
}
