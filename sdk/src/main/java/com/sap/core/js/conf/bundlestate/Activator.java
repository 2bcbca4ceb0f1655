/*
 * On bundle start, looks up the framework's StartLevel and PackageAdmin services and registers a
 * CustomBundleState MBean under a fixed ObjectName on the platform MBean server, first removing
 * any MBean already registered there. On stop it unregisters that name. The constructor publishes
 * the newest instance through a static field for getDefault.
 */
package com.sap.core.js.conf.bundlestate;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.startlevel.StartLevel;

/**
 * Registers a CustomBundleState MBean.
 * 
 */
public class Activator implements BundleActivator {
	public static final String BS_MBEAN_NAME = "osgi.framework:name=SimpleBundleState,type=SimpleBundleState";
	private static final Logger LOGGER = Logger.getLogger(Activator.class.getName());
	private BundleContext context;

	public BundleContext getContext() {
		return context;
	}

	/**
	 * Set by the constructor, so getDefault returns the most recently constructed instance, or
	 * null before any is created.
	 */
	private static Activator def;

	public Activator() {
		def = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@SuppressWarnings("deprecation")
	public void start(BundleContext context) throws MalformedObjectNameException {
		// Kept so getContext can return it; getContext returns null before start runs.
		this.context = context;
		ObjectName bundleMBeanName = null;
		try {
			bundleMBeanName = new ObjectName(BS_MBEAN_NAME);
		} catch (MalformedObjectNameException e) {
			LOGGER.error("Cannot create SimpleBundleState MBean ObjectName " + BS_MBEAN_NAME, e);
			// Rethrown so that the framework sees the start fail. In stop, the same failure only
			// returns.
			throw e;
		}

		// Both services are fetched once here and then shared with the MBean for its whole
		// lifetime.
		StartLevel sl = (StartLevel) context.getService(context.getServiceReference(StartLevel.class.getCanonicalName()));
		PackageAdmin admin = (PackageAdmin) context.getService(context.getServiceReference(PackageAdmin.class.getCanonicalName()));
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		// A stale registration under the same name would make registerMBean fail, so it is removed
		// first.
		if (mbs.isRegistered(bundleMBeanName)) {
			try {
				mbs.unregisterMBean(bundleMBeanName);
			} catch (Exception e) {
				LOGGER.warn("Unregister SimpleBundleState MBean failed!" + e);
			}
		}

		try {
			// Failure is only logged, so the bundle still starts without the MBean.
			mbs.registerMBean(new CustomBundleState(context, sl, admin), bundleMBeanName);
		} catch (Exception e) {
			LOGGER.warn("Register SimpleBundleState MBean failed!" + e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws MalformedObjectNameException {
		ObjectName bundleMBeanName = null;
		try {
			bundleMBeanName = new ObjectName(BS_MBEAN_NAME);
		} catch (MalformedObjectNameException e) {
			LOGGER.error("Cannot create SimpleBundleState MBean ObjectName " + BS_MBEAN_NAME, e);
			return;
		}

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		try {
			// Runs even if registration failed in start; the resulting exception is just logged.
			mbs.unregisterMBean(bundleMBeanName);
		} catch (Exception e) {
			LOGGER.warn("Unregister SimpleBundleState MBean failed!" + e);
		}
	}

	public static Activator getDefault() {
		return def;
	}
}
