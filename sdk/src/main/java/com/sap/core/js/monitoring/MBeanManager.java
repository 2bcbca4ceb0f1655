package com.sap.core.js.monitoring;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.osgi.service.component.ComponentContext;

/**
 * This MBeanManager is responsible for providing bindings / providers of all the monitoring services. 
 * In detail it opens the platform mbeanserver and stores registered mbeans into it after component activation
 * 
 *
 */
public class MBeanManager {

	private static final Logger logger = Logger.getLogger(MBeanManager.class);
	
	/*** The lifecycle handler. */
	private MonitoringLifecycleHandler monitoringLifecycleHandler;

	/**
	 * Initialize monitoring service. It creates the lifecycle handler
	 */
	public MBeanManager() {
		
		monitoringLifecycleHandler = new MonitoringLifecycleHandler();
	}

	/**
	 * Run on component start, starts the monitoring lifecycle handler
	 * (<code>MBeanManager</code>) as required by the OSGi contract for a service
	 * component.
	 *
	 * @param context
	 *            external {@link ComponentContext}
	 */
	protected final void activate(final ComponentContext context) {
		if (logger.isInfoEnabled()) {
			logger.info("activate() is called with: " + context);
		}
		monitoringLifecycleHandler.start(); 
	}

	/**
	 * Run on component stop, stops the monitoring
	 * (<code>MBeanManager</code>)
	 *
	 * @param context
	 *            external {@link ComponentContext}
	 */
	protected final void deactivate(final ComponentContext context) {
		if (logger.isInfoEnabled()) {
			logger.info("deactivate() is called with: " + context);
		}
		monitoringLifecycleHandler.stop();
	}

	/**
	 * Returns an array of {@link ObjectName} related to the registered MBeans.
	 * 
	 * @return the registered MBeans
	 */
	protected ObjectName[] getRegisteredMBeans() {
		return monitoringLifecycleHandler.getRegisteredMBeans();
	}

	/**
	 * Sets {@link MonitoringLifecycleHandler}
	 * 
	 * @param monitoringLifecycleHandler
	 *            - a MonitoringLifecycleHandler implementation.
	 */
	protected void setMonitoringLifecycleHandler(
			MonitoringLifecycleHandler monitoringLifecycleHandler) {
		this.monitoringLifecycleHandler = monitoringLifecycleHandler;
	}

}
