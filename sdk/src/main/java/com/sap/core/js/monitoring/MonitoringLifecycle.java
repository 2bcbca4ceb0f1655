package com.sap.core.js.monitoring;

import com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle;

import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * The {@link InternalComponentLifecycle} implementation for registering and
 * unregistering the MBeans of the Monitoring component in the {@link MBeanServer}.
 * 
 *
 */
public class MonitoringLifecycle implements InternalComponentLifecycle {

	/*** The lifecycle handler. */
	private MonitoringLifecycleHandler monitoringLifecycleHandler;
	
	private static final Logger logger = Logger
			.getLogger(MonitoringLifecycle.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle#start()
	 */
	@Override
	public void start() {
		logger.debug("Starting monitoring component from com.sap.core.js.monitoring.MonitoringLifecycle.");
		if (monitoringLifecycleHandler == null) {
			monitoringLifecycleHandler = new MonitoringLifecycleHandler();
		}
		monitoringLifecycleHandler.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle#stop()
	 */
	@Override
	public void stop() {
		logger.debug("Stopping monitoring component from com.sap.core.js.monitoring.MonitoringLifecycle.");
		if (monitoringLifecycleHandler != null) {
			monitoringLifecycleHandler.stop();
		}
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
