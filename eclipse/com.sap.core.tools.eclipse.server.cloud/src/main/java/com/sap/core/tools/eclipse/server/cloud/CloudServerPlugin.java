package com.sap.core.tools.eclipse.server.cloud;

import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.control.JCloudControllerImpl;
import com.sap.core.tools.eclipse.server.cloud.util.ServerDetailedStatus;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * The activator class controls the plug-in life cycle
 */
public class CloudServerPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.server.cloud";

	/**
	 * Read from the bundle manifest when the class loads.
	 */
	public static final String PLUGIN_VERSION = FrameworkUtil.getBundle(CloudServerPlugin.class).getVersion()
			.toString();

	public static final String ORG_ECLIPSE_WST_SERVER_UI_SERVERS_VIEW = "org.eclipse.wst.server.ui.ServersView";

	// The shared instance
	private static CloudServerPlugin plugin;

	/** The controller that controls the Server. */
	private static ICloudController cloudController = null;

	/** State job. */
	public static final CloudRefreshStateJob refreshStateJob = new CloudRefreshStateJob();

	/** Resource change listener. */
	private IResourceChangeListener resourceChangeListener;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		Logger rootLogger = Logger.getRootLogger();

		// Adds a console appender only when log4j has none, so an existing configuration is left
		// alone and output is not duplicated.
		if (!rootLogger.getAllAppenders().hasMoreElements()) {
			rootLogger.setLevel(Level.INFO);
			rootLogger.addAppender(new ConsoleAppender(new PatternLayout("%d %-5p [%t] %C: %m%n")));
		}

	}

	/**
	 * The listener is removed and the refresh jobs stopped while the plugin instance is still set,
	 * so their log calls are still recorded.
	 */
	public void stop(BundleContext context) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		if (workspace != null && resourceChangeListener != null) {
			workspace.removeResourceChangeListener(resourceChangeListener);
		}

		MiscellaneousUtils.stopJobsOfType(CloudRefreshStateJob.class);

		// From here on log() silently drops every status.
		plugin = null;

		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static CloudServerPlugin getDefault() {
		return plugin;
	}

	/**
	 * Logs an error with a throwable parameter.
	 * 
	 * @param msg
	 *            error message
	 * @param t
	 *            throwable
	 */
	public static void logError(String msg, Throwable t) {
		log(errorStatus(msg, t));
	}

	/**
	 * Logs error without a throwable parameter.
	 * 
	 * @param msg
	 *            error message
	 */
	public static void logError(String msg) {
		logError(msg, null);
	}

	/**
	 * Error status.
	 *
	 * @param msg
	 * @return IStatus
	 */
	public static IStatus errorStatus(String msg) {
		return errorStatus(msg, (Throwable) null);
	}

	/**
	 * Error status.
	 *
	 * @param msg
	 * @param t
	 * @return IStatus
	 */
	public static IStatus errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, CloudServerPlugin.PLUGIN_ID, msg, t);
	}

	public static IStatus errorStatus(String msg, ServerDetailedStatus detailedStatusCode) {
		// The detailed status code becomes the status code of the returned IStatus.
		return new Status(IStatus.ERROR, CloudServerPlugin.PLUGIN_ID, detailedStatusCode.getCode(), msg, null);
	}

	/**
	 * Info status.
	 *
	 * @param msg
	 * @return IStatus
	 */
	public static IStatus infoStatus(String msg) {
		return infoStatus(msg, null);
	}

	/**
	 * Info status.
	 *
	 * @param msg
	 * @param t
	 * @return IStatus
	 */
	public static IStatus infoStatus(String msg, Throwable t) {
		return new Status(IStatus.INFO, CloudServerPlugin.PLUGIN_ID, msg, t);
	}

	/**
	 * Warning status.
	 *
	 * @param msg
	 * @return IStatus
	 */
	public static IStatus warningStatus(String msg) {
		return warningStatus(msg, null);
	}

	/**
	 * Warning status.
	 *
	 * @param msg
	 * @param t
	 * @return IStatus
	 */
	public static IStatus warningStatus(String msg, Throwable t) {
		return new Status(IStatus.WARNING, PLUGIN_ID, msg, t);
	}

	/**
	 * Log warning.
	 *
	 * @param msg
	 * @param t
	 */
	public static void logWarning(String msg, Throwable t) {
		log(new Status(IStatus.WARNING, CloudServerPlugin.PLUGIN_ID, msg, t));
	}

	/**
	 * Log warning.
	 *
	 * @param msg
	 */
	public static void logWarning(String msg) {
		logWarning(msg, null);
	}

	/**
	 * Log info.
	 *
	 * @param msg
	 */
	public static void logInfo(String msg) {
		log(infoStatus(msg));
	}

	/**
	 * Logs messages with given status.
	 * 
	 * @param status
	 *            status to be logged
	 */
	public static void log(IStatus status) {
		// Before start and after stop there is no instance, so the status is discarded without an
		// error.
		if (getDefault() != null) {
			getDefault().getLog().log(status);
		}
	}

	/**
	 * Registers the passed cloudController as the controller to be used.
	 * 
	 * @param cc
	 *            the CloudController that should be used inside this plugin
	 */
	public static void registerCloudCommunicator(ICloudController cc) {
		Bundle provider = FrameworkUtil.getBundle(cc.getClass());

		Map<X509Certificate, List<X509Certificate>> providerCertificates = provider.getSignerCertificates(Bundle.SIGNERS_TRUSTED);
		Map<X509Certificate, List<X509Certificate>> currentBundleCertificates = CloudServerPlugin.getDefault()
			.getBundle()
			.getSignerCertificates(Bundle.SIGNERS_TRUSTED);

		// Throws IllegalArgumentException when registration is refused, so the assignment below
		// only happens for an accepted controller.
		isRegistrationAllowed(providerCertificates, currentBundleCertificates);

		cloudController = cc;
	}

	/**
	 * Registration is accepted when both bundles are unsigned (both maps null, or both maps present
	 * with no trusted signer keys) or have the same trusted signers. Every other combination throws.
	 */
	private static void isRegistrationAllowed(Map<X509Certificate, List<X509Certificate>> providerCertificates,
			Map<X509Certificate, List<X509Certificate>> currentBundleCertificates) {
		// in case both are not signed we can say its fine.
		if (providerCertificates == null && currentBundleCertificates == null) {
			return;
		}

		// if both maps are present but neither contains a signer, the registration is allowed as well
		if (providerCertificates != null && currentBundleCertificates != null) {
			Set<X509Certificate> pKeySet = providerCertificates.keySet();
			Set<X509Certificate> cKeySet = currentBundleCertificates.keySet();

			if ((pKeySet == null && cKeySet == null)
					|| (pKeySet != null && pKeySet.isEmpty() && cKeySet.isEmpty())
					|| (pKeySet != null && pKeySet.equals(cKeySet))) {
				return;
			}
		}

		// One signed and one unsigned bundle both land here.
		throw new IllegalArgumentException();
	}

	/**
	 * Get cloudController.
	 *
	 * @return ICloudController
	 */
	public static final ICloudController getCloudController() {
		// Without a registered controller, a default JCloudControllerImpl is created on first use
		// and kept.
		if (cloudController == null) {
			cloudController = new JCloudControllerImpl();
		}

		return cloudController;
	}
}
