/*
 * A SapPassportHeader that is a HeaderImpl with the given name and value, adding no behaviour of
 * its own.
 */
package com.sap.core.connectivity.apiext.impl.sappassport;

import com.sap.core.connectivity.api.sappassport.SapPassportHeader;
import com.sap.core.connectivity.apiext.impl.headerprovider.HeaderImpl;

/**
 * Implementation of {@link SapPassportHeader}.
 */
class SapPassportHeaderImpl extends HeaderImpl implements SapPassportHeader {

	public SapPassportHeaderImpl(String name, String value) {
		super(name, value);
	}
	
}
