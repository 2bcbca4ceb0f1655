package com.sap.core.tools.eclipse.connectivity.editor.cloud;

import com.sap.core.configuration.client.api.BasicAuthCloudClient;
import com.sap.core.configuration.client.api.ConfigurationServiceProvider;
import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;
import org.osgi.framework.BundleContext;

/**
 * Stores the instances of {@link IConfigurationService} for the servers in an internal configurations map. Provides the ability
 * to register new/obtain existing instances of {@link IConfigurationService}.
 */
public class CloudConnectivityEditorPlugin extends Plugin {

	/** The plugin ID. */
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.connectivity.editor.cloud"; //$NON-NLS-1$

	/**
	 * Set by the constructor and cleared in stop, so getDefault() returns null before the plugin
	 * is constructed and after it is stopped.
	 */
	private static CloudConnectivityEditorPlugin singleton;

	/**
	 * Static, so services outlive a plugin instance. Entries are only ever added. The first
	 * service registered for a server is kept for the server's lifetime.
	 */
	private static final Map<IServer, IConfigurationService> configurations = new HashMap<>();

	public CloudConnectivityEditorPlugin() {
		singleton = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		singleton = null;
		super.stop(context);
	}

	/**
	 * Creates an error status with the global plugin id.
	 */
	public static IStatus errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Allows access to the activator.
	 */
	public static CloudConnectivityEditorPlugin getDefault() {
		return singleton;
	}

	/**
	 * Logs an error at error level.
	 */
	public static void logError(String msg, Throwable t) {
		log(errorStatus(msg, t));
	}

	private static void log(IStatus status) {
		// Needs a live plugin instance. Logging after stop() dereferences the null singleton.
		getDefault().getLog().log(status);
	}

	/**
	 * Creates a new {@link IConfigurationService} from the given {@link HttpClient} and saves it in the internal map, pairing it with the
	 * given {@link IServer}. If no {@link IConfigurationService} can be created an error will be logged, but no exception thrown.
	 */
	public static void registerConfigurationService(IServer server, HttpClient client) {
		// A null client, or a server that already has a service, leaves the map untouched. A
		// second client for the same server is ignored.
		if (client == null || (configurations.containsKey(server))) {
			return;
		}
		CloudServer ljsServer = (CloudServer) server.loadAdapter(CloudServer.class, null);
		try {
			BasicAuthCloudClient basicAuth = new BasicAuthCloudClient(ljsServer.getApplicationName(), ljsServer.getComponentName(),
					ljsServer.getAccount(), ljsServer.getHost(), client);
			IConfigurationService configService = ConfigurationServiceProvider.getConfigurationServiceForBasicAuthClient(basicAuth);
			// Reached only when construction succeeds. On a URL, URI or XSRF setup failure the error is logged
			// and the server stays unmapped, so getConfigurationService returns null.
			configurations.put(server, configService);
		} catch (MalformedURLException e) {
			logError("Unable to instantiate configuration service.", e);
		} catch (URISyntaxException e) {
			logError("Unable to instantiate configuration service.", e);
		} catch (IllegalStateException e) {
			logError("Unable to instantiate configuration service.", e);
		}
	}

	/**
	 * Retrieves the instance of the {@link IConfigurationService} paired with the given {@link IServer}. If none was previously created and
	 * registered, {@code null} is returned.
	 */
	public static IConfigurationService getConfigurationService(IServer server) {
		return configurations.get(server);
	}
}
