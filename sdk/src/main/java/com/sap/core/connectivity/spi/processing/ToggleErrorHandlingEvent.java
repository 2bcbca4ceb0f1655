package com.sap.core.connectivity.spi.processing;

/**
 * {@link ToggleErrorHandlingEvent} is fired on the Netty channel pipeline 
 * to enable or disable error handling by {@link OutboundConnectionErrorHandler}.
 */
public class ToggleErrorHandlingEvent {

	/**
	 * true turns on the error packets of OutboundConnectionErrorHandler; false makes it ignore
	 * exceptions and closes.
	 */
	private final boolean enabled;

	public ToggleErrorHandlingEvent(final boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
