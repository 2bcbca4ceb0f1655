/*
 * An AuthenticationHeader that is only a name and value pair; all of its storage and behaviour
 * come from HeaderImpl.
 */
package com.sap.core.connectivity.apiext.impl.authentication;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.apiext.impl.headerprovider.HeaderImpl;

/**
 * Implementation of {@link AuthenticationHeader}.
 */
public class AuthenticationHeaderImpl extends HeaderImpl implements AuthenticationHeader {

	public AuthenticationHeaderImpl(String name, String value) {
		super(name, value);
	}
}
