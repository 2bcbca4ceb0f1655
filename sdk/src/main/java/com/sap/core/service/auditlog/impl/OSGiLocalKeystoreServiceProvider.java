/*
 * Finds the LocalKeystoreService in the OSGi registry of the bundle that provides that interface,
 * and returns the first registered instance; a bad lookup or a missing service ends in
 * IllegalStateException.
 */
package com.sap.core.service.auditlog.impl;

import com.sap.jpaas.service.securestore.local.keystore.LocalKeystoreService;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSGiLocalKeystoreServiceProvider {

	
	private static Logger LOGGER = LoggerFactory.getLogger(OSGiLocalKeystoreServiceProvider.class);
	
	static LocalKeystoreService getLocalKeystoreService() {
		Bundle bundle = FrameworkUtil.getBundle(LocalKeystoreService.class);
		// we need always to be in the osgi when such situation is called
		BundleContext context = bundle.getBundleContext();
		ServiceReference[] references = null;
		try {
			// A null filter matches every service registered under this interface name.
			references = context.getServiceReferences(LocalKeystoreService.class.getName(),
					null);
		} catch( InvalidSyntaxException e ) {
			throw new IllegalStateException("Could not obtain secure store service.", e);
		}
		// The framework returns null rather than an empty array when nothing matches, so both
		// cases are checked.
		if (references == null || references.length == 0) {
			LOGGER.error("Could not obtain secure store service reference. Cannot load CA public key.");
			throw new IllegalStateException("Secure store service is not available.");
		}

		return (LocalKeystoreService) context.getService(references[0]);
	}
}
