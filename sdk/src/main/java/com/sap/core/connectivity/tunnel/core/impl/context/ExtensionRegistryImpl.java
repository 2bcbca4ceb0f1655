/*
 * Single entry point for extensions. It owns one error handler registry and one outbound processor
 * registry, and each register, unregister and lookup call is passed to one of them. On
 * construction it finds ExtensionProvider implementations through Java's ServiceLoader and hands
 * this instance to each provider's register method. Providers therefore fill both registries
 * before the constructor returns.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.extension.ExtensionProvider;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessorFactory;
import com.sap.core.connectivity.spi.processing.TargetHost;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ExtensionRegistryImpl implements ExtensionRegistry {

	private final ErrorHandlerRegistry errorHandlerRegistry = new ErrorHandlerRegistry();


	private final OutboundProtocolProcessorRegistry outboundProtocolProcessorRegistry =
			new OutboundProtocolProcessorRegistry();

	/**
	 * Both registry fields are set by their initialisers before this body runs. That is what lets
	 * providers call the register methods during loading, even though the object is not yet fully
	 * constructed.
	 */
	public ExtensionRegistryImpl() {
		loadExtensions();
	}

	/**
	 * Throws IllegalArgumentException if the host already has a factory. Unregister the host first
	 * to replace it.
	 */
	public void registerOutboundProtocolProcessorFactory(TargetHost host, 
			OutboundProtocolProcessorFactory factory) {
		outboundProtocolProcessorRegistry.registerFactory(host, factory);
	}

	public void unregisterOutboundProtocolProcessorFactory(TargetHost host) {
		outboundProtocolProcessorRegistry.unregisterFactory(host);
	}

	@Override
	public void registerDefaultOutboundProtocolProcessorFactory(ConnectionProtocol connectionProtocol, 
			OutboundProtocolProcessorFactory factory) {
		// A protocol's default is used only for hosts that have no factory of their own, and a
		// second default for the same protocol throws IllegalArgumentException.
		outboundProtocolProcessorRegistry.registerDefaultFactory(connectionProtocol, factory);
	}

	public void unregisterDefaultOutboundProtocolProcessorFactory(ConnectionProtocol connectionProtocol) {
		outboundProtocolProcessorRegistry.unregisterDefaultFactory(connectionProtocol);
	}

	public void registerErrorHandler(ConnectionProtocol connectionProtocol, ErrorHandler errorHandler) {
		errorHandlerRegistry.registerErrorHandler(connectionProtocol, errorHandler);
	}


	@Override
	public OutboundProtocolProcessor getOutboundProtocolProcessor(TargetHost host,
			ProcessingContext processingContext) {
		return outboundProtocolProcessorRegistry.getOutboundProtocolProcessor(host, processingContext);
	}

	@Override
	public ErrorHandler getErrorHandler(ConnectionProtocol protocol) {
		return errorHandlerRegistry.getErrorHandler(protocol);
	}


	/**
	 * ServiceLoader instantiates each provider lazily as the iterator advances. A provider that
	 * cannot be loaded raises ServiceConfigurationError, which aborts construction of this
	 * registry.
	 */
	private void loadExtensions() {
		ServiceLoader<ExtensionProvider> loader = ServiceLoader.load(ExtensionProvider.class);
		for (Iterator<ExtensionProvider> iterator = loader.iterator(); iterator.hasNext();) {
			iterator.next().register(this);
		}
	}

}
