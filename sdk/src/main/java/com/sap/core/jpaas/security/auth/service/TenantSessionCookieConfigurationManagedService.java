/*
 * Registers as an OSGi ManagedService and forwards each configuration update, including a null
 * dictionary on deletion, to TenantSessionCookieConfigurationAccessor.
 */
package com.sap.core.jpaas.security.auth.service;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class TenantSessionCookieConfigurationManagedService implements ManagedService {	
	
	@Override
	public synchronized void updated(Dictionary properties) throws ConfigurationException {
		TenantSessionCookieConfigurationAccessor.updateProperties(properties);
	}
}
