/*
 * Starts and stops the bundle's logging support. On start it registers a console command provider
 * as an OSGi service, then creates a lifecycle handler that registers the logging MBean and turns
 * off packaging data. On stop it unregisters that service through the registration kept from
 * start, and has the handler unregister the MBean, so stop depends on start having run first.
 */
package com.sap.core.js.logging;

import com.sap.core.js.logging.command.LoggingCommandProvider;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {
	private static final String LOGGING_MBEAN_NAME = "com.sap.js:name=Logging,type=Logging";	
	private static final Logger logger = LoggerFactory.getLogger(Activator.class);
	private CommandProvider loggingCommand;
	private ServiceRegistration commandReg;
	private LoggingLifecycleHandler loggingLifecycleHandler;

	public void start(BundleContext context) {	
		if (logger.isDebugEnabled()) {
			logger.debug("Starting logging with the logging bundle's activator.");
		}
		
		// add command provider
		loggingCommand = new LoggingCommandProvider();
		// Registered with no service properties; the returned registration is the only handle stop
		// uses to remove the service.
		commandReg = context.registerService(CommandProvider.class.getName(), loggingCommand, null);

		// create logging lifecycle handler and call initialize method
		loggingLifecycleHandler = new LoggingLifecycleHandler();
		loggingLifecycleHandler.initialize();		
	}

	public void stop(BundleContext context) {
		if (logger.isDebugEnabled()) {
			logger.debug("Stopping logging with the logging bundle's activator.");
		}

		// remove command provider
		commandReg.unregister();	
		commandReg = null;
		loggingCommand = null;
		
		// cleanup logging lifecycle handler
		if (loggingLifecycleHandler != null) {
			loggingLifecycleHandler.destroy();
		} else {
			logger.error("Internal loggingLifecycleHandler object is not available. It must have been initialized on the start of the logging bundle.");
		}	
	}
}
