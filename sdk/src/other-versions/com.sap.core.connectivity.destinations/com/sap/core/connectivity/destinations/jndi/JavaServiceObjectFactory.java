/*
 * Supplies a HttpClientFactory through JNDI: the constructor registers a single handler keyed by
 * the HttpClientFactory class name, and that handler returns a factory held in a static field
 * shared by all instances. The field is filled lazily by loading a Java service, and a lookup
 * fails with IllegalStateException while it is still null.
 */
package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.internal.api.HttpClientFactory;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;

import org.apache.log4j.Logger;

/**
 *         This JNDI ObjectFactory is responsible for obtaining a HttpClientFactory Java Service.
 */
public class JavaServiceObjectFactory extends ServiceObjectFactory {

	private static final Logger log = Logger.getLogger(JavaServiceObjectFactory.class);
	private static HttpClientFactory httpClientFactory;

	public JavaServiceObjectFactory() {
		super(getSupportedReferences());
	}

	private static Map<String, ReferenceHandler> getSupportedReferences() {
		return Collections.singletonMap(HttpClientFactory.class.getName(), new ReferenceHandler() {
			@Override
			public Object getObjectInstance(Reference ref, Name name, Context nameCtx, Hashtable<?, ?> environment) throws DestinationException {
				// An IllegalStateException from the lookup is not caught here, so it reaches the
				// JNDI caller unwrapped.
				HttpClientFactory httpClientFactory = getHttpClientFactory();
				log.debug("Will return HttpClientFactory instance : " + httpClientFactory);
				return httpClientFactory;
			}
		});
	}

	private static HttpClientFactory getHttpClientFactory() {
		// In an OSGi runtime nothing here assigns the field, so the check below throws unless the
		// field was already set.
		if (httpClientFactory == null && !RUNTIME_UTIL.isOsgiRuntime()) {
			httpClientFactory = RUNTIME_UTIL.loadJavaService(HttpClientFactory.class);
		}
		if (httpClientFactory == null) {
			throw new IllegalStateException("Missing HttpClientFactory service");
		}
		return httpClientFactory;
	}
}
