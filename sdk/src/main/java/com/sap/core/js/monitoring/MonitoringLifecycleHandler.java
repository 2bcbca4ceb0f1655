package com.sap.core.js.monitoring;

import java.lang.management.ManagementFactory;
import java.util.HashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * The handler for registering and unregistering the MBeans of the Monitoring component in the {@link MBeanServer}.
 *
 */
public class MonitoringLifecycleHandler {

	private static final Logger logger = Logger
			.getLogger(MonitoringLifecycleHandler.class);

	private MBeanServer mbeanServer;

	/*
	 * The server given at construction, used again when the component is started.
	 */
	private final MBeanServer initialMBeanServer;

	/*
	 * The list of MBeans which will be registered and unregistered on component
	 * start and stop.
	 */
	private ObjectName[] registeredMBeans;
	private HashMap<String, Object> mbeans;

	/**
	 * Instantiates a new monitoring lifecycle handler. By default using {@link MBeansFactory} and {@link ManagementFactory#getPlatformMBeanServer()}
	 */
	public MonitoringLifecycleHandler() {
		this(ManagementFactory.getPlatformMBeanServer(), new MBeansFactory());
	}

	/**
	 * Instantiates a new monitoring lifecycle handler.
	 *
	 * @param mbeanServer
	 *            the server to be used to register the mbeans in.
	 */
	public MonitoringLifecycleHandler(MBeanServer mbeanServer, IMBeansFactory mbeansFactory) {
		mbeans = mbeansFactory.getMBeans();
		registeredMBeans = new ObjectName[this.mbeans.size()];
		this.mbeanServer = mbeanServer;
		this.initialMBeanServer = mbeanServer;
	}

	/**
	 * Run on component start.
	 */
	protected void start() {
		mbeanServer = initialMBeanServer;
		registerMBeans();
	}

	/**
	 * Run on component stop.
	 */
	protected void stop() {
		unregisterMBeans(); 
		mbeanServer = null;
	}

	/**
	 * This method iterates over the list of MBeans registering them them in the
	 * to be used mbean server.
	 */
	private void registerMBeans() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start registering monitoring mbeans.");
		}
		int i = 0;
		for (final String mBeanName : mbeans.keySet()) {
			try {
				final ObjectName objectName = new ObjectName(mBeanName);
				mbeanServer.registerMBean(mbeans.get(mBeanName), objectName);
				registeredMBeans[i++] = objectName;
			} catch (InstanceAlreadyExistsException e) {
				logger.warn("Cannot register mbean with object name ["
						+ mBeanName + "] as it already registered.", e);
			} catch (MBeanRegistrationException e) {
				logger.error("Cannot register mbean with object name ["
						+ mBeanName + "].", e);
			} catch (NotCompliantMBeanException e) {
				logger.error("Cannot register mbean with object name ["
						+ mBeanName
						+ "] as it is not JMX compliant MBean .", e);
			} catch (MalformedObjectNameException e) {
				logger.error("Cannot create object name with name ["
						+ mBeanName + "].", e);
			}
		}
		logRegisteredMbeans();
	}

	/**
	 * Iterate over the list of MBeans and unregister them from mbeanServer
	 * An MBean will be unregistered only if a name has been successfully assigned during 
	 * the registration phase.
	 * Only MBeans that implement the {@link com.sap.core.js.monitoring.MBeanTimerFinalizer}
	 * interface can actually do something on component unload.
	 */
	private void unregisterMBeans() {
		if (logger.isDebugEnabled()) {
			logger.debug("Star unregistering monitoring mbeans.");
		}

		for (int i = 0; i < registeredMBeans.length; i++) {
			if (registeredMBeans[i] != null) {
				try {
					mbeanServer.unregisterMBean(registeredMBeans[i]);
					registeredMBeans[i]= null;
				} catch (MBeanRegistrationException e) {
					logger.error("Cannot unregister mbean with object name ["
							+ registeredMBeans[i] + "].", e);
				} catch (InstanceNotFoundException e) {
					logger.warn("Cannot unregister mbean with object name ["
							+ registeredMBeans[i]
							+ "] as it cannot be found", e);
				}
			}

		}
		
		finalizeMbeans();
		logRegisteredMbeans();
	}

	/**
	 * Log the list of MBeans that have been successfully registered.
	 */
	private void logRegisteredMbeans() {
		if (logger.isDebugEnabled()) {
			logger.debug("Registered mbeans: [" + getRegisteredMBeansAsString()
					+ "].");
		}
	}

	/**
	 * The List with MBeans returned as String for logging purposes.
	 *
	 * @return string containing the MBeans separated by comma.
	 */
	/* default */String getRegisteredMBeansAsString() {
		StringBuffer sb = new StringBuffer();
		for (ObjectName oName : registeredMBeans) {
			if (oName != null) {
				sb.append(" ").append(oName).append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an array of {@link ObjectName} related to the registered MBeans.
	 * 
	 * @return the registered MBeans
	 */
	final ObjectName[] getRegisteredMBeans() {
		return registeredMBeans;
	}

	/**
	 * Calls {@link MBeanTimerFinalizer#terminateTimers()} on all mbeans which implement {@link MBeanTimerFinalizer}.
	 * 
	 */
	void finalizeMbeans() {
		for (Object mBean : mbeans.values()) {
			if (mBean instanceof MBeanTimerFinalizer) {
				((MBeanTimerFinalizer) mBean).terminateTimers();
			}
		}

	}

}
