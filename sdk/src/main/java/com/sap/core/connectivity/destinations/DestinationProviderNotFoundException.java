/*
 * Signals that no destination provider is registered for a configuration's type; as a
 * DestinationNotFoundException, existing handlers catch it.
 */
package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.DestinationNotFoundException;

/**
 * Exception occurring during destination provider search
 */
public class DestinationProviderNotFoundException extends DestinationNotFoundException {

	public DestinationProviderNotFoundException(String message) {
		super(message);
	}

}
