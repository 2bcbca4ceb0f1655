package com.sap.core.connectivity.spi.processing;

/**
 * Configurable factory interface for protocol processors. These factories has the capability to update itself upon configuration changes.
 */
public interface ConfigurableOutboundProtocolProcessorFactory<T extends OutboundProtocolProcessorConfiguration> extends
		OutboundProtocolProcessorFactory {
	/**
	 * Applies a changed configuration to this factory; T fixes which configuration type is
	 * accepted.
	 */
	void updateConfiguration(T configuration);
}
