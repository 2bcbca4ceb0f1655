/*
 * Acts as the Eclipse server delegate for the cloud server type. It accepts only OSGi bundle and
 * web modules, and it resolves child and root modules through project references. It copies
 * connection settings from server attributes into a login map and builds module URLs from the
 * latest application status reported by the server behavior. initialize() builds that map,
 * schedules the shared refresh job and registers a workspace listener, which dispose() removes.
 * Static helpers find cloud servers, block until a first state refresh finishes, write runtime
 * attributes and detect maintenance messages.
 */
package com.sap.core.tools.eclipse.server.cloud;

import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.publish.CloudServerResourceChangeListener;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.tools.eclipse.server.common.server.SapServerType;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;
import com.sap.core.utils.infrastructure.validation.i18n.Messages;
import com.sap.core.utils.sdk.status.RuntimeType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerPort;
import org.eclipse.wst.server.core.model.IURLProvider;
import org.eclipse.wst.server.core.model.ServerDelegate;
import org.eclipse.wst.server.core.util.IStaticWeb;

/**
 * SAP implementation of IServerDelegate interface.
 *
 */
public class CloudServer extends ServerDelegate implements PropertyChangeListener, IURLProvider {
	/** Module type id of OSGi bundles. */
	private static final String OSGI_BUNDLE = "osgi.bundle";

	/** ServerID of this sever. */
	public static final String SERVER_ID = SapServerType.CLOUD.getServerId();

	public static final String SERVER_IS_EMPTY = "SERVER_IS_EMPTY";

	/** Hostname variable. */
	public static final String HOSTNAME = "hostname";

	/** Login data. */
	private Map<String, String> loginData;

	/** Workspace listener registered by this delegate. */
	private CloudServerResourceChangeListener resourceChangeListener;

	/**
	 * Only OSGi bundles and web modules can be added or removed.
	 */
	public IStatus canModifyModules(IModule[] add, IModule[] remove) {
		// Set by the first module whose type is neither an OSGi bundle nor a web module; one such
		// module rejects the whole change.
		boolean invalidModule = false;

		if (add != null) {
			for (IModule module : add) {
				// A module passes only if its type id is "osgi.bundle" or "jst.web". A "jst.ear"
				// module, for example, sets the flag, and the break ends the scan.
				if (!OSGI_BUNDLE.equals(module.getModuleType().getId())
						&& !"jst.web".equals(module.getModuleType().getId())) {
					invalidModule = true;

					break;
				}
			}
		}

		// The remove list is checked only when the add list passed, so the returned error is the
		// same whichever list held the bad module.
		if (!invalidModule && remove != null) {
			for (IModule module : remove) {
				if (!OSGI_BUNDLE.equals(module.getModuleType().getId())
						&& !"jst.web".equals(module.getModuleType().getId())) {
					invalidModule = true;
				}
			}
		}

		if (invalidModule) {
			return new Status(IStatus.ERROR, CloudServerPlugin.PLUGIN_ID, 0,
				CloudMessages.LJSCentralJPaaSOsgiServer_onlyEarStatusMSG, null);
		}

		return Status.OK_STATUS;
	}

	public ServerPort[] getServerPorts() {
		// No ports are exposed, so callers always get an empty array, never null.
		return new ServerPort[0];
	}

	public IModule[] getChildModules(IModule[] module) {
		// Only a one-element module path gets children. A path of two or more elements returns
		// none, so referenced modules are expanded one level deep and the loop runs exactly once.
		if (module.length == 1) {
			List<IModule> result = new ArrayList<IModule>();

			for (IModule iModule : module) {
				try {
					result.addAll(ProjectUtil.getReferencedModules(iModule.getProject()));
				} catch (CoreException e) {
					CloudServerPlugin.logError("Could not get referenced modules.", e);
				}
			}

			return result.toArray(new IModule[0]);
		} else {
			return new IModule[0];
		}
	}

	public IModule[] getRootModules(IModule module) throws CoreException {
		// The roots are every module whose project references this module's project, with the
		// module itself appended last.
		List<IModule> referencingModules = ProjectUtil.getReferencingModules(module.getProject());

		referencingModules.add(module);

		return referencingModules.toArray(new IModule[0]);
	}

	/**
	 * Adding or removing modules changes nothing in this delegate.
	 */
	public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException {
	}

	/** Initializes the server. */
	protected void initialize() {
		// The login map must exist before propertyChange can run, because propertyChange reads it
		// without a null check.
		rebuildMap();

		//Start refresh listener
		CloudServerPlugin.refreshStateJob.schedule();

		//Init resource change listener.
		resourceChangeListener = new CloudServerResourceChangeListener();

		// Only POST_CHANGE events reach the listener, and dispose() removes the same instance.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public void dispose() {
		// The null check and the reset below keep a second dispose, or a dispose without
		// initialize, from removing a listener twice.
		if (resourceChangeListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
			resourceChangeListener = null;
		}
		super.dispose();
	}

	// ATTRIBUTES
	// ==========

	public String getAccount() {
		// Each attribute getter falls back to an empty string, so the login map holds "" rather
		// than null for unset attributes.
		return getServer().getAttribute("PROPERTY_JPSPACE", "");
	}

	public String getApplicationName() {
		return getServer().getAttribute("PROPERTY_JPAPPLIANCE", "");
	}

	public String getComponentName() {
		return getServer().getAttribute("PROPERTY_JPACOMPONENT", "");
	}

	public String getHost() {
		return getServer().getAttribute("PROPERTY_LANDSCAPE_HOST", "");
	}

	public String getUser() {
		return getServer().getAttribute("PROPERTY_USER", "");
	}

	private String getShortURL() {
		return getServer().getAttribute("PROPERTY_SHORT_URL", "");
	}

	public Map<String, String> getJPaaSLoginData() {
		// The map is rebuilt on every call, so the result reflects the current attributes. An
		// earlier returned map is not updated afterwards.
		rebuildMap();
		return this.loginData;
	}

	public boolean useDeltaDeploy() {
		// Delta deploy is off unless the attribute was set.
		return getServer().getAttribute("USE_DELTA_DEPLOY", false);
	}

	public void setUseDeltaDeploy(boolean delta, IServerWorkingCopy server) {
		// Writes to the given working copy, not to this delegate's server, so the value applies
		// only once that copy is saved.
		server.setAttribute("USE_DELTA_DEPLOY", delta);
	}

	@Override
	public void setDefaults(IProgressMonitor arg0) {
		super.setDefaults(arg0);
		// Set after the super call so it overrides whatever default the super call applied.
		setAttribute("auto-publish-setting", 1);
	}

	// LISTENER
	// ========
	public void propertyChange(PropertyChangeEvent event) {
		// A rebuild happens only when the changed property name matches one of the six attribute
		// keys stored in the map.
		if (this.loginData.containsKey(event.getPropertyName())) {
			rebuildMap();
		}
	}

	private void rebuildMap() {
		// A fresh map replaces the old reference instead of clearing it, so maps already handed
		// out stay unchanged.
		this.loginData = new HashMap<String, String>();

		this.loginData.put("PROPERTY_JPSPACE", getAccount());
		this.loginData.put("PROPERTY_JPAPPLIANCE", getApplicationName());
		this.loginData.put("PROPERTY_JPACOMPONENT", getComponentName());
		this.loginData.put("PROPERTY_LANDSCAPE_HOST", getHost());
		this.loginData.put("PROPERTY_USER", getUser());
		this.loginData.put("PROPERTY_SHORT_URL", getShortURL());
	}

	//Static helper methods

	/**
	 * Get CloudServer.
	 *
	 * @param server
	 * @return CloudServer
	 */
	public static CloudServer getCloudServerDelegate(IServer server) {
		return (CloudServer) server.loadAdapter(CloudServer.class, null);
	}

	public URL getModuleRootURL(IModule module) {
		try {
			// With a null module the context root stays empty, and the result is the base URL
			// itself.
			String contextRoot = "";

			if (module != null) {
				String type = module.getModuleType().getId();

				if ("wst.web".equals(type)) {
					IStaticWeb staticWeb = (IStaticWeb) module.loadAdapter(IStaticWeb.class, null);

					contextRoot = staticWeb.getContextRoot();
				} else if ("jst.web".equals(type)) {
					IWebModule webModule = (IWebModule) module.loadAdapter(IWebModule.class, null);

					contextRoot = webModule.getContextRoot();
				}

				if (!contextRoot.startsWith("/")) {
					contextRoot = "/" + contextRoot;
				}
			}

			String baseUrl = getBaseURL();

			// Null here means the server is not started or the status query did not succeed.
			if (baseUrl == null) {
				return null;
			}

			URL base = new URL(baseUrl);
			return new URL(base, contextRoot);
		} catch (Exception e) {
			CloudServerPlugin.logError("Could not get root URL", e);

			return null;
		}
	}

	private String getBaseURL() throws Exception {
		CloudServerBehavior behavior = (CloudServerBehavior) getServer().loadAdapter(CloudServerBehavior.class, null);

		// The state is read again after the refresh, so a refresh that completes startup still
		// lets this call compute a URL.
		if (getServer().getServerState() == IServer.STATE_STARTING) {
			// We refresh the server only while it is starting
			behavior.refreshServerState();
		}

		if (getServer().getServerState() != IServer.STATE_STARTED) {
			return null;
		}

		StatusResult statusResult = behavior.getLatestStatusAndAppInfo();

		// A URL is returned only when the query succeeded and the application reports STARTED.
		// Every other case is logged and falls through to null.
		if (statusResult != null && statusResult.getCode() == Result.RESULT_OK) {
			if (statusResult.getStatus() == com.sap.core.deploy.client.Status.STARTED) {
				CloudServerPlugin.logInfo("An application is started: URL is: " + statusResult.getUrl());
				return statusResult.getUrl();

			} else {
				CloudServerPlugin.logError("Could not get base URL Server is not started: "
						+ statusResult.getStatus());
			}

		} else {
			CloudServerPlugin
					.logError("Could not get base URL: "
							+ (statusResult == null ? "statusResult is null" : statusResult.getCode()));
		}

		return null;
	}

	/**
	 * Check if given server is a cloud server.
	 *
	 * @param server
	 * @return boolean Returns true if server is a cloud server.
	 */
	public static boolean isCloudServer(IServer server) {
		return SERVER_ID.equals(server.getServerType().getId());
	}

	/**
	 * Runs an initial state refresh for the given server and waits until it has finished.
	 *
	 * @param server
	 */
	public static void waitForFirstStatus(final IServer server) {
		if (server != null) {
			Job simpleRefresh = new Job(CloudMessages.CloudServerWizardFragment_INITIAL_SERVER_REFRESH) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						// Passing true creates the launch configuration if it does not exist yet.
						server.getLaunchConfiguration(true, monitor);
						CloudServerPlugin.refreshStateJob.restartJob();

						// The post-decrement lets values 14 down to 1 pass the check, so there are
						// at most 14 sleeps of 500 ms, about 7 seconds, while the state stays
						// UNKNOWN.
						int timeout = 14;
						while (server.getServerState() == IServer.STATE_UNKNOWN && timeout-- > 0) {
							// Stops with CANCEL_STATUS if the server was deleted during the wait.
							if (isServerDeleted(server)) {
								return Status.CANCEL_STATUS;
							}

							Thread.sleep(500);
						}
					} catch (Exception e) {
						CloudServerPlugin.logError(CloudMessages.CloudServerWizardFragment_FAILED_GET_SERVER_STATE,
								e);
					}

					return Status.OK_STATUS;
				}

				/**
				 * @param serverToCheck
				 * @return true if the server is no longer known to the server core
				 */
				private boolean isServerDeleted(IServer serverToCheck) {
					if (serverToCheck == null) {
						return true;
					}
					IServer[] servers = ServerCore.getServers();
					// An empty server list means the server cannot be registered, so it counts as
					// deleted.
					if (servers == null || servers.length == 0) {
						return true;
					}

					for (IServer iServer : servers) {
						if (serverToCheck.equals(iServer)) {
							return false;
						}
					}

					return true;
				}
			};

			// A user job, not a system job, so it shows in the progress UI.
			simpleRefresh.setSystem(false);
			simpleRefresh.schedule();

			// Wait for the initial refresh to finish.
			try {
				// Blocks the caller until the job ends: the launch configuration, the refresh
				// restart and up to about 7 seconds of polling.
				simpleRefresh.join();
			} catch (InterruptedException e) {
				CloudServerPlugin.errorStatus("", e);
			}
		}

	}

	/**
	 * @param runTimeKey
	 * @param server
	 */
	public static void setSdkRuntime(final String runTimeKey, IServerWorkingCopy server) {
		// Automatic mode stores "auto" for both type and version. Otherwise both values come from
		// the runtime type looked up by the key.
		if (RuntimePreferences.isAutomaticMode(runTimeKey)) {
			server.setAttribute("RUNTIME_TYPE", "auto");
			server.setAttribute("RUNTIME_VERSION", "auto");
		} else {
			RuntimeType runtime = RuntimeType.getRuntimeType(runTimeKey);
			server.setAttribute("RUNTIME_TYPE", runtime.getRuntimeId());
			server.setAttribute("RUNTIME_VERSION", runtime.getRuntimeVersion());
		}
	}

	/**
	 * Checks a given message for maintenance mode.
	 * 
	 * @param message
	 *            to check
	 * @return true if the message indicates that a maintenance is running
	 */
	public static boolean isInMaintenanceMessage(final String message) {
		if (message != null) {
			// Only the first 20 characters of the localized maintenance text must appear, so text
			// after that prefix may vary.
			if (message.contains(Messages.LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE.substring(0, 20))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param status
	 */
	public static boolean isServerInMaintenanceMode(StatusResult status) {
		// Both an UNKNOWN application status and a maintenance message are required.
		if (status != null && status.getStatus() == com.sap.core.deploy.client.Status.UNKNOWN
				&& isInMaintenanceMessage(status.getMessage())) {
			return true;
		}
		return false;
	}

	/**
	 * @return List with sap servers
	 */
	public static List<CloudServer> getCloudServers() {
		IServer[] servers = ServerCore.getServers();
		List<CloudServer> sapServers = new ArrayList<CloudServer>();

		for (IServer server : servers) {
			if (isCloudServer(server)) {
				// Servers keep the order given by ServerCore.getServers().
				sapServers.add(getCloudServerDelegate(server));
			}
		}

		return sapServers;
	}
}
