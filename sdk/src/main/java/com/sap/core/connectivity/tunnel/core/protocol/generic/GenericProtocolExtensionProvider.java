/*
 * Registers the generic processor factory with the given extension registry as the default
 * outbound protocol processor factory for TCP connections.
 */
package com.sap.core.connectivity.tunnel.core.protocol.generic;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.extension.ExtensionProvider;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;

public class GenericProtocolExtensionProvider implements ExtensionProvider {
	
	@Override
	public void register(ExtensionRegistry extensionRegistry) {
		// A new factory instance is created on each register call.
		final GenericProtocolOutboundConnectionProcessorFactory outboundConnectionPluginFactory = 
				new GenericProtocolOutboundConnectionProcessorFactory();
		// register the default protocol
		extensionRegistry.registerDefaultOutboundProtocolProcessorFactory(
				ConnectionProtocol.TCP, outboundConnectionPluginFactory);
	}
}
