/*
 * Starts the JCo runtime embedding for the SDK. It first initializes the runtime with the
 * implementation class loader. Then, only when the Java Connector system properties are set, it
 * registers a session reference provider that wraps the factory's shared processing unit provider.
 * stop does nothing, so the registration lasts for the life of the process.
 */
package com.sap.core.connectivity.jco.kotyo;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.conn.jco.NeoInitializer;
import com.sap.conn.jco.ext.Environment;
import com.sap.core.connectivity.jco.session.NeoSessionReferenceProvider;
import com.sap.core.connectivity.jco.session.ProcessingUnitIdProviderBaseFactory;
import com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle;

import org.apache.log4j.Logger;

/**
 * JCo embedding initializing class for Kotyo Launcher.
 */
public class JCoKotyoActivator extends NeoInitializer implements InternalComponentLifecycle {
	private static Logger logger = Logger.getLogger("com.sap.core.connectivity.jco");
	private NeoSessionReferenceProvider sessionReferenceProvider;

	@Override
	public void start() {
		logger.info("Activate JCo runtime for SDK");
		try {
			ClassLoader parentClassloader = ClassloadingBridge.getImplClassLoader();
			initJCoRuntime(parentClassloader);
		} catch (Exception je) {
			// Any initialization failure ends start here, so no session reference provider is
			// registered.
			throw new RuntimeException(je.getMessage());
		}

		// The factory repeats this property check, so the provider created below is the active
		// implementation.
		if (ProcessingUnitIdProviderBaseFactory.isJavaConnectorBasedApplication()) {
			try {
				sessionReferenceProvider = new NeoSessionReferenceProvider(
						ProcessingUnitIdProviderBaseFactory.create());
				Environment.registerSessionReferenceProvider(sessionReferenceProvider);
				logger.info("NeoSessionReferenceProvider successfully registered by "
						+ getClass().getName());
			} catch (RuntimeException re) {
				// A registration failure is only logged, so start still finishes and logs success
				// below.
				logger.error("Failed to register NeoSessionReferenceProvider", re);
			}
		}
		logger.info("Successfully initialized JCo runtime embedding for SAP CP environment.");
	}

	@Override
	public void stop() {
	}
}
