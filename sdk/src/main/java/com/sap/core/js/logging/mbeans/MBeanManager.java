/*
 * Wraps a JMX MBeanServer to register and unregister MBeans, invoke their operations and read
 * their attributes by ObjectName. The server is fixed at construction, and the no-argument
 * constructor uses the platform server. Registration and unregistration do nothing on null
 * arguments, while invocation and attribute reads pass every argument straight to the server.
 */
package com.sap.core.js.logging.mbeans;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class MBeanManager {

	// MBeanServer instance
	private final MBeanServer mbeanServer;

	// Create MBeanManager instance
	public MBeanManager() {
		this(ManagementFactory.getPlatformMBeanServer());
	}

	public MBeanManager(MBeanServer mbeanServer) {
		this.mbeanServer = mbeanServer;
	}

	// Register an MBean
	public void registerMBean(final ObjectName objectName, final Object mbean)
			throws InstanceAlreadyExistsException,
			MBeanRegistrationException, NotCompliantMBeanException {
		// A null name or bean skips registration without an exception; a name already registered
		// makes the server throw InstanceAlreadyExistsException.
		if (objectName != null && mbean != null) {
			mbeanServer.registerMBean(mbean, objectName);
		}
	}

	// Unregister MBean
	public void unregisterMBean(final ObjectName objectName)
			throws MBeanRegistrationException, InstanceNotFoundException {
		if (objectName != null) {
			mbeanServer.unregisterMBean(objectName);
		}
	}

	public Object invokeOperation(final ObjectName objectName, final String operationName, final Object[] params, final String[] signature)
			throws Exception {
		// The params and signature entries must match by index, with each signature entry naming
		// the class of its parameter type.
		return mbeanServer.invoke(objectName, operationName, params, signature);
	}

	public Object getAttribute(final ObjectName objectName, final String attribute)
			throws Exception {
		return mbeanServer.getAttribute(objectName, attribute);
	}
}
