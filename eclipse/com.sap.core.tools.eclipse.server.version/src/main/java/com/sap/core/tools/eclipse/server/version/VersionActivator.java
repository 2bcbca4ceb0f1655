package com.sap.core.tools.eclipse.server.version;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class VersionActivator extends AbstractUIPlugin {

	// The plug-in ID
	private static final String PLUGIN_ID = "com.sap.core.tools.eclipse.server.version"; //$NON-NLS-1$

	// The shared instance
	private static VersionActivator plugin;

	/**
	 * The constructor
	 */
	public VersionActivator() {
		// Nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after super.start succeeds, so getDefault() returns null
		// until the bundle has started.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault() is null from here on and the static logging
		// helpers must not be used after stop.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static VersionActivator getDefault() {
		return plugin;
	}

	/**
	 * Log as error
	 * 
	 * @param msg
	 * @param t
	 */
	public static void logError(String msg, Throwable t) {
		log(errorStatus(msg, t));
	}

	
	/**
	 * Log one status instance
	 * 
	 * @param status
	 */
	private static void log(IStatus status) {
		// Precondition: the bundle is started; otherwise getDefault() is null and this call fails
		// with a NullPointerException.
		getDefault().getLog().log(status);
	}

	/**
	 * Log as warning
	 * 
	 * @param msg
	 * @param t
	 */
	public static void logWarning(String msg, Throwable t) {
		log(new Status(IStatus.WARNING, PLUGIN_ID, msg, t));
	}


	/**
	 * Create error status
	 * 
	 * @param msg
	 * @param t
	 * @return error status
	 */
	public static Status errorStatus(String msg, Throwable t) {
		// Entries carry PLUGIN_ID so they are attributed to this bundle in the error log.
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Log status
	 * 
	 * @param status
	 */
	public static void logStatus(IStatus status) {
		log(status);
	}

	
}
