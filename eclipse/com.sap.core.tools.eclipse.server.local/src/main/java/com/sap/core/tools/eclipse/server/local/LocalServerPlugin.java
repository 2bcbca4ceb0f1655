package com.sap.core.tools.eclipse.server.local;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LocalServerPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.server.local";


	/**
	 * Set by the constructor and cleared in stop(), so getDefault() returns null before the
	 * plug-in is constructed and after it stops.
	 */
	private static LocalServerPlugin singleton = null;

	public LocalServerPlugin() {
		super();
		singleton = this;
	}

	@Override
	public void stop(BundleContext ctx) throws Exception {
		// Cleared before super.stop() so that log() drops messages from this point on.
		singleton = null;
		super.stop(ctx);
	}

	public static LocalServerPlugin getDefault() {
		return singleton;
	}

	/**
	 * This method logs a message into the Eclipse log
	 *
	 * @param msg
	 *            The message of the problem
	 * @param exception
	 *            The exception if available
	 */
	public static void logError(String msg, Throwable exception) {
		// The status is an ERROR with this plug-in's ID. It is dropped if no instance is active.
		Status status = errorStatus(msg, exception);

		log(status);
	}

	/**
	 * This method generates an error status with the given message
	 *
	 * @param msg
	 *            The message
	 * @return the status
	 */
	public static Status errorStatus(String msg) {
		return errorStatus(msg, null);
	}
	/**
	 * This method generates a warning status with the given message
	 *
	 * @param msg
	 *            The message
	 * @return the status
	 */
	public static Status warningStatus(String msg) {
		return warningStatus(msg, null);
	}
	
	/**
	 * This method generates an info status with the given message
	 *
	 * @param msg
	 *            The message
	 * @return the status
	 */
	public static Status infoStatus(String msg) {
		return infoStatus(msg, null);
	}
	
	/**
	 * This method generates an warning status with the given message
	 *
	 * @param msg
	 *            The message
	 * @param t
	 *            The exception if available
	 * @return the status
	 */
	private static Status warningStatus(String msg, Throwable t) {
		return new Status(IStatus.WARNING, PLUGIN_ID, msg, t);
	}
	
	/**
	 * This method generates an info status with the given message
	 *
	 * @param msg
	 *            The message
	 * @param t
	 *            The exception if available
	 * @return the status
	 */
	private static Status infoStatus(String msg, Throwable t) {
		return new Status(IStatus.INFO, PLUGIN_ID, msg, t);
	}

	/**
	 * This method generates an error status with the given message
	 *
	 * @param msg
	 *            The message
	 * @param t
	 *            The exception if available
	 * @return the status
	 */
	public static Status errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * This method logs a status
	 *
	 * @param status
	 */
	public static void log(IStatus status) {
		// Without an active instance the status is discarded silently, so logging during start-up
		// or after stop() does nothing.
		if (getDefault() != null)
			getDefault().getLog().log(status);
	}

}
