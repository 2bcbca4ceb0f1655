/*
 * Bundle activator. start wires up the bundle project service, a workspace manifest listener, a
 * launch configuration listener and a p2 provisioning agent in a temporary directory, and adds the
 * productive landscape hosts to the Server UI hostname history. stop undoes this in roughly
 * reverse order. The static singleton exists only between start and stop, so the static log
 * helpers drop messages outside that window. The proxy service tracker is opened lazily on first
 * use.
 */
package com.sap.core.tools.eclipse.server.common;

import com.sap.core.tools.eclipse.server.common.launch.LocalServerLaunchConfigurationListener;
import com.sap.core.tools.eclipse.server.common.server.LocalRefreshStateJob;
import com.sap.core.tools.eclipse.server.common.server.control.ManifestChangeListener;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.utils.LandscapeConstants;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationListener;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.IProvisioningAgentProvider;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.pde.core.project.IBundleProjectService;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.ServerUIPreferences;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class SapServerAdapterCorePlugin extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.server.common"; //$NON-NLS-1$

	// The shared instance
	private static SapServerAdapterCorePlugin singleton;

	/**
	 * Kept from start so getProxyService can open its tracker later; null after stop.
	 */
	private BundleContext context = null;

	/**
	 * Created by the first getProxyService call and closed in stop.
	 */
	private ServiceTracker proxyServiceTracker = null;

	private IBundleProjectService service;

	private ServiceReference<?> bundleProjectServiceRef;

	private ManifestChangeListener mfcl;

	private ILaunchConfigurationListener launchConfigurationListener;

	private File tempDirectory;

	/**
	 * Null when agent creation failed or after stop; getP2Agent then throws.
	 */
	private static IProvisioningAgent p2Agent;
	private static IProvisioningAgentProvider p2AgentProvider;

	/**
	 * Obtained in createP2Agent and released in stop.
	 */
	private static ServiceReference<IProvisioningAgentProvider> agentFactoryReference;

	public static final LocalRefreshStateJob refreshStateJob = new LocalRefreshStateJob();

	/**
	 * The constructor
	 */
	public SapServerAdapterCorePlugin() {
	}

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// Set right after super.start so logging works for the rest of start.
		singleton = this;
		this.context = context;

		ServiceReference<?> ref = context.getServiceReference(IBundleProjectService.class.getName());
		// Kept so stop can release the service obtained on the next line.
		bundleProjectServiceRef = ref;
		service = (IBundleProjectService) context.getService(ref);

		mfcl = new ManifestChangeListener();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(mfcl, IResourceChangeEvent.POST_CHANGE);

		launchConfigurationListener = new LocalServerLaunchConfigurationListener();
		DebugPlugin.getDefault().getLaunchManager().addLaunchConfigurationListener(launchConfigurationListener);

		// Also fills tempDirectory and agentFactoryReference, which stop uses.
		p2Agent = createP2Agent(context);

		// The following hostnames will be added in the hostname history of a Remote Server dialog
		ServerUIPreferences serverPreferences = ServerUIPlugin.getPreferences();
		for (String landscape : LandscapeConstants.PRODUCTIVE_LANDSCAPES) {
			serverPreferences.addHostname(landscape);
		}

	}

	public ManifestChangeListener getManifestListener() {
		return mfcl;
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		// Refresh jobs are stopped before the listeners and services below are released.
		MiscellaneousUtils.stopJobsOfType(LocalRefreshStateJob.class);

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(mfcl);

		DebugPlugin.getDefault().getLaunchManager().removeLaunchConfigurationListener(launchConfigurationListener);

		if (bundleProjectServiceRef != null) {
			context.ungetService(bundleProjectServiceRef);
			bundleProjectServiceRef = null;
		}

		if (proxyServiceTracker != null) {
			proxyServiceTracker.close();
			proxyServiceTracker = null;
		}

		if (p2Agent != null) {
			p2Agent.stop();
			p2Agent = null;
		}

		context.ungetService(agentFactoryReference);

		// tempDirectory is the p2 agent's data location. It stays null if creating the directory
		// failed.
		FileUtils.deleteDirectory(tempDirectory);

		// Cleared before super.stop, so any later log call becomes a no-op.
		singleton = null;
		this.context = null;
		super.stop(context);
	}

	public static Status errorStatus(final String msg, final Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static SapServerAdapterCorePlugin getDefault() {
		return singleton;
	}

	public IBundleProjectService getBundleProjectService() {
		return service;
	}

	public static void logError(final String msg, final Throwable t) {
		log(errorStatus(msg, t));
	}

	/**
	 * Drops the status silently when the plug-in is not started, because the log is reached
	 * through the instance.
	 */
	public static void log(final IStatus status) {
		if (getDefault() != null) {
			getDefault().getLog().log(status);
		}
	}

	public static void logInfo(final String msg, final Throwable t) {
		log(new Status(IStatus.INFO, PLUGIN_ID, msg, t));
	}

	public static void logWarning(final String msg, final Throwable t) {
		log(new Status(IStatus.WARNING, PLUGIN_ID, msg, t));
	}

	/**
	 * Failures are logged and yield null. On ProvisionException the temporary directory already
	 * exists and is deleted in stop; on IOException tempDirectory stays null.
	 */
	private IProvisioningAgent createP2Agent(final BundleContext context) {
		agentFactoryReference = context.getServiceReference(IProvisioningAgentProvider.class);
		p2AgentProvider = context.getService(agentFactoryReference);

		IProvisioningAgent p2Agent = null;

		try {
			tempDirectory = MiscellaneousUtils.createTempDirectory();
			p2Agent = p2AgentProvider.createAgent(tempDirectory.toURI());

		} catch (ProvisionException provisionException) {
			logError("Cannot greate p2Agent.", provisionException); //$NON-NLS-1$
		} catch (IOException ioException) {
			logError("Cannot create temporary directory.", ioException); //$NON-NLS-1$
		}

		return p2Agent;

	}

	/**
	 * Turns a missing agent into a checked ProvisionException, so callers must handle that case.
	 */
	public static IProvisioningAgent getP2Agent() throws ProvisionException {

		if (p2Agent == null) {
			throw new ProvisionException("Cannot create p2Agent."); //$NON-NLS-1$

		} else {
			return p2Agent;
		}
	}

	/**
	 * The tracker's getService returns null when no proxy service is registered; any exception is
	 * logged and also gives null.
	 */
	public IProxyService getProxyService() {
		try {
			if (proxyServiceTracker == null) {
				proxyServiceTracker = new ServiceTracker(context, IProxyService.class.getName(), null);
				proxyServiceTracker.open();
			}
			return (IProxyService) proxyServiceTracker.getService();
		} catch (Exception e) {
			logError("Cannot get proxy service", e); //$NON-NLS-1$
			return null;
		}
	}

}
