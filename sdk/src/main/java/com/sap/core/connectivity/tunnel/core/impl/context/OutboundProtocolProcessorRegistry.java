/*
 * Holds two sets of factories for outbound protocol processors: one keyed by target host and a
 * fallback set keyed by connection protocol. A lookup first tries the host's own factory, then the
 * default for the host's protocol, and asks the chosen factory for a processor. Registration
 * refuses to overwrite an existing entry, so replacing a factory takes an unregister followed by a
 * register.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessorFactory;
import com.sap.core.connectivity.spi.processing.TargetHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registry of extensions {@link OutboundProtocolProcessor}.
 */
class OutboundProtocolProcessorRegistry {

	private Logger log = Logger.getLogger(getClass());

	/**
	 * Lookups by TargetHost match only when its equals and hashCode agree for equal hosts.
	 */
	private Map<TargetHost, OutboundProtocolProcessorFactory> outboundProtocolProcessorFactories = new ConcurrentHashMap<TargetHost, OutboundProtocolProcessorFactory>();

	private Map<ConnectionProtocol, OutboundProtocolProcessorFactory> defaultOutboundProtocolProcessorFactories = new ConcurrentHashMap<ConnectionProtocol, OutboundProtocolProcessorFactory>();

	/**
	 * A duplicate host throws IllegalArgumentException and keeps the factory already stored.
	 */
	public void registerFactory(final TargetHost host, final OutboundProtocolProcessorFactory factory) {
		if (outboundProtocolProcessorFactories.containsKey(host)) {
			throw new IllegalArgumentException("Factory for host " + host + " already registered");
		}
		if(log.isDebugEnabled()) {
			log.debug("Registering outbound processor factory for host " + host);
		}
		outboundProtocolProcessorFactories.put(host, factory);
	}

	/**
	 * Removing a host that has no entry changes nothing, and the debug line is still logged.
	 */
	public void unregisterFactory(final TargetHost host) {
		outboundProtocolProcessorFactories.remove(host);
		if(log.isDebugEnabled()) {
			log.debug("Removed outbound processor factory for host " + host);
		}
	}

	public void registerDefaultFactory(final ConnectionProtocol protocol,
			final OutboundProtocolProcessorFactory factory) {
		if (defaultOutboundProtocolProcessorFactories.containsKey(protocol)) {
			throw new IllegalArgumentException("Factory for protocol " + protocol + " already registered");
		}
		if(log.isDebugEnabled()) {
			log.debug("Registering outbound processor factory for protocol " + protocol);
		}
		defaultOutboundProtocolProcessorFactories.put(protocol, factory);
	}

	/**
	 * After removal, hosts of this protocol without their own factory fail in getDefaultFactory.
	 */
	public void unregisterDefaultFactory(final ConnectionProtocol protocol) {
		defaultOutboundProtocolProcessorFactories.remove(protocol);
		if(log.isDebugEnabled()) {
			log.debug("Removed default outbound processor factory for protocol  "+protocol.toString());
		}
	}

	/**
	 * Example: host H uses protocol P and has no entry of its own, so the default for P is used.
	 * If P has no default either, IllegalArgumentException is thrown and no processor is created.
	 */
	public OutboundProtocolProcessor getOutboundProtocolProcessor(final TargetHost host, ProcessingContext processingContext) {

		OutboundProtocolProcessorFactory factory = outboundProtocolProcessorFactories.get(host);
		if (factory == null) {
			factory = getDefaultFactory(host.getProtocol());
		}

		if(log.isDebugEnabled()) {
			log.debug("Acquiring outbound connection processor for protocol " + host.getProtocol());
		}

		// The factory receives the protocol and the context but not the host, so even a
		// host-specific factory picks its processor from those two.
		return factory.getProcessor(host.getProtocol(), processingContext);
	}

	/**
	 * Throws instead of returning null, so a missing default fails here with the protocol named in
	 * the message.
	 */
	private OutboundProtocolProcessorFactory getDefaultFactory(final ConnectionProtocol protocol) {
		OutboundProtocolProcessorFactory factory = defaultOutboundProtocolProcessorFactories.get(protocol);
		if (factory == null) {
			throw new IllegalArgumentException("Default factory for protocol " + protocol + " not registered");
		}

		if(log.isDebugEnabled()) {
			log.debug("Will use default factory for protocol " + protocol);
		}

		return factory;
	}
}
