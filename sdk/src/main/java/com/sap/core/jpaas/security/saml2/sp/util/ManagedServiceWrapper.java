/*
 * Combines two ManagedService instances so one configuration update reaches both, first then
 * second.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class ManagedServiceWrapper implements ManagedService
{
	private ManagedService firstService;
	private ManagedService secondService;

	public ManagedServiceWrapper(ManagedService firstService, ManagedService secondService)
	{
		this.firstService = firstService;
		this.secondService = secondService;
	}

	@Override
	public void updated(Dictionary properties) throws ConfigurationException
	{
		// The second service is updated even if the first throws a ConfigurationException; if both
		// throw, only the second exception is rethrown. A runtime exception from the first service
		// is not caught and skips the second.
		ConfigurationException failure = null;
		try {
			firstService.updated(properties);
		}
		catch (ConfigurationException firstFailure) {
			failure = firstFailure;
		}
		try {
			secondService.updated(properties);
		}
		catch (ConfigurationException secondFailure) {
			failure = secondFailure;
		}

		if (failure != null) {
			throw failure;
		}
	}

}
