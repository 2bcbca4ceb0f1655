/*
 * Manages the logging component's lifecycle against an MBean server. initialize registers a
 * Logging MBean under a fixed object name and disables logback packaging data on the default
 * logger context; destroy unregisters that MBean. Registration failures are logged, not thrown.
 * registeredMbean gets the name only after a successful register and is reset to empty after a
 * successful unregister, and getRegisteredMbean exposes it.
 */
package com.sap.core.js.logging;

import ch.qos.logback.classic.LoggerContext;

import com.sap.core.js.logging.mbeans.Logging;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles logging component lifecycle operations.
 */
public class LoggingLifecycleHandler {

	private static final String LOGGING_MBEAN_NAME = "com.sap.js:name=Logging,type=Logging";
	private static final Logger logger = LoggerFactory.getLogger(LoggingLifecycleHandler.class);
	/**
	 * Empty until registration succeeds; holds the object name while the MBean is registered.
	 */
	private String registeredMbean;
	private MBeanServer mbeanServer;

	/**
	 * Uses the JVM's platform MBean server; the other constructor lets callers supply a different
	 * server.
	 */
	public LoggingLifecycleHandler() {
		this(ManagementFactory.getPlatformMBeanServer());
	}

	public LoggingLifecycleHandler(MBeanServer mbeanServer) {
		this.mbeanServer = mbeanServer;
		this.registeredMbean = "";
	}

	/**
	 * Performs initialization steps 
	 */
	public void initialize() {
		registerLoggingMBeans();
		// Passing false means logback does not compute packaging information for stack trace
		// frames.
		setPackagingDataEnabled(false);
	}

	/**
	 * Performs cleanup operations (eg. unregister beans).
	 */
	public void destroy() {
		unregisterLoggingMBeans();
	}

	public void registerLoggingMBeans() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start registerring logging mBean with object name" + LOGGING_MBEAN_NAME);
		}

		try {
			// Registering a second time under the same name ends in
			// InstanceAlreadyExistsException, which is logged and leaves registeredMbean
			// unchanged.
			mbeanServer.registerMBean(new Logging(), new ObjectName(LOGGING_MBEAN_NAME));
			this.registeredMbean = LOGGING_MBEAN_NAME;
		} catch (InstanceAlreadyExistsException e) {
			logger.error("MBean with name [" + LOGGING_MBEAN_NAME + "] is already registered:", e);
		} catch (MBeanRegistrationException e) {
			logger.error("MBean with name [" + LOGGING_MBEAN_NAME + "] cannot be registered:", e);
		} catch (NotCompliantMBeanException e) {
			logger.error("MBean with name [" + LOGGING_MBEAN_NAME + "] cannot be registered:", e);
		} catch (MalformedObjectNameException e) {
			logger.error("MBean name [" + LOGGING_MBEAN_NAME + "] is not correct and cannot be registered:", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Currently registered logging mbean [" + this.registeredMbean + "].");
		}
	}

	public void unregisterLoggingMBeans() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start unregisterring logging mBean with object name" + LOGGING_MBEAN_NAME);
		}

		try {
			// If nothing is registered under the name, InstanceNotFoundException is logged and
			// registeredMbean keeps its previous value.
			mbeanServer.unregisterMBean(new ObjectName(LOGGING_MBEAN_NAME));
			this.registeredMbean = "";
		} catch (MBeanRegistrationException e) {
			logger.error("MBean with name [" + LOGGING_MBEAN_NAME + "] cannot be unregistered", e);
		} catch (InstanceNotFoundException e) {
			logger.error("MBean with name [" + LOGGING_MBEAN_NAME + "] does not exist", e);
		} catch (MalformedObjectNameException e) {
			logger.error("MBean name [" + LOGGING_MBEAN_NAME + "] is not correct and cannot be registered:", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Currently registered logging mbean [" + this.registeredMbean + "].");
		}
	}

	public void setPackagingDataEnabled(boolean flag) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Configuring default packiging data calculation feature to [" + flag + "].");
			}

			// The cast holds only when SLF4J is bound to logback; with another binding the
			// ClassCastException falls into the general catch and is logged.
			LoggerContext	lc = (LoggerContext) LoggerFactory.getILoggerFactory();
			lc.setPackagingDataEnabled(flag);
			
		} catch (Exception e) {
			logger.error("Cannot configure package data calculation of the default logger context. Exception occurred!", e);
		}
	}

	protected String getRegisteredMbean() {
		return this.registeredMbean;
	}

}
