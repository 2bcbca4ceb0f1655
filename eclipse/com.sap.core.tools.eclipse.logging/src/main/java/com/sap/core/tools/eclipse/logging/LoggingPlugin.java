package com.sap.core.tools.eclipse.logging;

import com.sap.core.tools.eclipse.logging.api.LogServiceConnectionProvider;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.server.ui.internal.Trace;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Activator of the logging plug-in. It holds the shared instance, builds statuses under PLUGIN_ID,
 * and keeps the log service connection provider.
 */
public class LoggingPlugin extends AbstractUIPlugin {

	public static final String ORG_ECLIPSE_WST_SERVER_UI_SERVERS_VIEW = "org.eclipse.wst.server.ui.ServersView"; //$NON-NLS-1$

	// Reference to the single instance
	private static LoggingPlugin plugin;

	public static final String ICONS_FOLDER = "icons/"; //$NON-NLS-1$

	private static URL ICON_BASE_URL = null;

	// Reference to jPaaS log service connection provider
	private static LogServiceConnectionProvider logConnectionProvider;

	// Plugin ID
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.logging"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception {

		super.start(context);
		// Set only after super.start, so getDefault stays null until the bundle is fully started,
		// and log() traces instead.
		plugin = this;

	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so anything logged during shutdown goes to the trace instead
		// of the bundle log.
		LoggingPlugin.plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return Single instance of the plug-in.
	 * 
	 */
	public static LoggingPlugin getDefault() {
		return plugin;
	}

	public static Status errorStatus(String msg) {
		return errorStatus(msg, null);
	}

	public static Status errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Logs exception to eclipse error log.
	 * 
	 * @param message
	 * @param e
	 */
	public static void logError(String message, Throwable e) {
		log(errorStatus(message, e));
	}

	/**
	 * Log status to default plugins log
	 * 
	 * @param status Status to log={@link IStatus}
	 * @see ILog
	 */
	public static void log(IStatus status) {
		// getDefault is null before start and after stop. In that case the status goes to the
		// server UI trace.
		if (LoggingPlugin.getDefault() != null) {
			LoggingPlugin.getDefault().getLog().log(status);
		} else {
			// The plugin is stopped, so trace the status instead
			traceWithStoppedPlugin(status);
		}

	}

	/**
	 * trace the status if user has stopped the plugin and doesn't use the means
	 * of product logging
	 * 
	 * @param status
	 */
	private static void traceWithStoppedPlugin(IStatus status) {
		String level = null;
		// OK and CANCEL fall into the default branch and are traced as severe.
		switch (status.getSeverity()) {
			case IStatus.INFO:
				level = "/info"; //$NON-NLS-1$
				break;
			case IStatus.WARNING:
				level = "/warning"; //$NON-NLS-1$
				break;
			case IStatus.ERROR:
				level = "/severe"; //$NON-NLS-1$
				break;
			default:
				level = "/severe"; //$NON-NLS-1$
		}

		Trace.trace(level, status.getMessage(), status.getException());

	}

	public static Status okStatus(String msg) {
		return okStatus(msg, null);
	}

	public static Status okStatus(String msg, Throwable t) {
		return new Status(IStatus.OK, PLUGIN_ID, msg, t);
	}

	public static Status infoStatus(String msg) {
		return infoStatus(msg, null);
	}

	public static Status infoStatus(String msg, Throwable t) {
		return new Status(IStatus.INFO, PLUGIN_ID, msg, t);
	}

	public static URL getIconBaseURL() {
		// Filled lazily on the first call made while the plug-in is started. A call while it is
		// stopped returns null, and a later call tries again. Once set, the value is kept even
		// after stop.
		if (ICON_BASE_URL == null) {
			LoggingPlugin plugin = getDefault();
			if (plugin != null) {
				ICON_BASE_URL = plugin.getBundle().getEntry(ICONS_FOLDER);
			}
		}
		return ICON_BASE_URL;
	}

	/**
	 * Returns a jPaaS log service connection provider
	 * 
	 * @return provider
	 */
	public static LogServiceConnectionProvider getLogServiceConnectionProvider() {
		// With no registered provider, a default one is created on first use.
		if (logConnectionProvider == null) {
			logConnectionProvider = new LogServiceConnectionProvider();
		}
		return logConnectionProvider;
	}

	/**
	 * Register the log service connection provider
	 * 
	 * @param connectionProvider
	 */
	public static void registerLogServiceConnectionProvider(LogServiceConnectionProvider connectionProvider) {
		// The plug-in must be started here, because getDefault is dereferenced below. If the check
		// throws, the current provider stays unchanged.
		Bundle provider = FrameworkUtil.getBundle(connectionProvider.getClass());

		Map<X509Certificate, List<X509Certificate>> providerCertificates = provider.getSignerCertificates(Bundle.SIGNERS_TRUSTED);
		Map<X509Certificate, List<X509Certificate>> currentBundleCertificates = LoggingPlugin.getDefault().getBundle().getSignerCertificates(
			Bundle.SIGNERS_TRUSTED);

		isRegistrationAllowed(providerCertificates, currentBundleCertificates);
		logConnectionProvider = connectionProvider;
	}

	/**
	 * Passes when neither bundle has trusted signers (both maps null or both key sets empty), or
	 * when both bundles share at least one trusted signer. Any other combination throws
	 * IllegalArgumentException.
	 */
	private static void isRegistrationAllowed(Map<X509Certificate, List<X509Certificate>> providerCertificates, Map<X509Certificate, List<X509Certificate>> currentBundleCertificates) {
		if (providerCertificates == null && currentBundleCertificates == null) {
			return;
		} else if (providerCertificates != null && currentBundleCertificates != null) {
			Set<X509Certificate> pKeySet = providerCertificates.keySet();
			Set<X509Certificate> cKeySet = currentBundleCertificates.keySet();

			if ((pKeySet == null && cKeySet == null) || (pKeySet != null && pKeySet.isEmpty() && cKeySet.isEmpty())
					|| (pKeySet != null && cKeySet != null && !Collections.disjoint(pKeySet, cKeySet))) {
				return;
			}
		}
		throw new IllegalArgumentException();
	}

}
