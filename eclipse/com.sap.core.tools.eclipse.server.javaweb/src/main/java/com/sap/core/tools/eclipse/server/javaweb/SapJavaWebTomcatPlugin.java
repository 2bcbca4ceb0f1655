package com.sap.core.tools.eclipse.server.javaweb;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the Tomcat based local servers.
 */
public class SapJavaWebTomcatPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.server.javaweb"; //$NON-NLS-1$

	private static SapJavaWebTomcatPlugin singleton;

	private ConfigurationResourceListener configurationListener;

	public SapJavaWebTomcatPlugin() {
		singleton = this;
	}

	/**
	 * Watches the servers' configuration folders, so that a change marks the server to be
	 * published and restarted.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		configurationListener = new ConfigurationResourceListener();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(configurationListener, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(configurationListener);
		singleton = null;
		super.stop(context);
	}

	public static SapJavaWebTomcatPlugin getDefault() {
		return singleton;
	}

	public static void logError(String msg, Throwable t) {
		log(errorStatus(msg, t));
	}

	public static IStatus errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Without a running plug-in the status is dropped.
	 */
	public static void log(IStatus status) {
		if (getDefault() != null) {
			getDefault().getLog().log(status);
		}
	}
}
