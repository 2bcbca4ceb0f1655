/*
 * Tracks and drives a remote cloud server's lifecycle inside the Eclipse server framework. The
 * refresh path (refreshServerState or retrieveJpaaSServerState, then retrieveServerState) asks the
 * cloud controller for a basic status and maps it to an IServer state. The full status with
 * application data is fetched only when the status has changed or the cached data is more than two
 * minutes old; that fetch then updates runtime attributes and the stored short URL and notifies
 * application data listeners. The cached full result gates canStart, canStop and canPublish and
 * feeds the URL and module lookups, while stop pauses the plugin's refresh job for the length of
 * the remote call. A debug event listener registered in initialize and removed in dispose keeps
 * the server mode in step with debug sessions.
 */
package com.sap.core.tools.eclipse.server.cloud.control;

import com.google.gson.Gson;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.launch.CloudLaunchConfigurationDelegate;
import com.sap.core.tools.eclipse.server.cloud.publish.CloudPublishOperation;
import com.sap.core.tools.eclipse.server.cloud.ui.wizard.CloudServerWizardFragment;
import com.sap.core.tools.eclipse.server.cloud.util.CloudDebugProfileUtil;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.cloud.util.ServerDetailedStatus;
import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.utils.sdk.status.RuntimeType;
import com.sap.jvm.profiling.ui.target.OfflineProfilingTarget;
import com.sap.jvm.profiling.ui.target.OnlineProfilingTarget;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.eclipse.wst.server.core.util.IStaticWeb;
import org.osgi.framework.Version;

public class CloudServerBehavior extends ServerBehaviourDelegate {

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final char DOT = '.';
	private static final String SLASH = "/"; //$NON-NLS-1$
	/**
	 * 2 * 60 * 1000 = 120000 ms; once the application data is older than this, the next poll
	 * fetches it again even if the basic status is unchanged.
	 */
	private static final long MAX_IDLE_TIME_APP_DATA = 2 * 60 * 1000; // 2min

	/**
	 * Last full status with application data; null until the first successful fetch and reset to
	 * null after a failed poll, which makes canStart, canStop and canPublish return CANCEL_STATUS
	 * and getApplicationUrls return an empty list.
	 */
	private StatusResult lastStatusAndAppInfo;
	private IDebugEventSetListener debugListener;
	private String currentLandscapeRuntime;
	/**
	 * Millisecond timestamp of the last application data fetch, -1 meaning none; volatile so the
	 * wait loop in invalidateApplicationDataCache sees a value written by the thread doing the
	 * poll.
	 */
	private volatile long lastApplicationDataReceivedIn = -1;
	/**
	 * A HashSet, so registering the same listener twice still notifies it only once.
	 */
	private Set<IApplicationDataListener> appDataListeners = new HashSet<IApplicationDataListener>();
	/**
	 * Basic status from the previous poll, stored even when its code is not OK, so a repeated
	 * identical error result is logged only once; also exposed through getLatestStatusInfo.
	 */
	private StatusResult fCurrentBasicStatus;

	@Override
	protected void initialize(IProgressMonitor monitor) {
		super.initialize(monitor);
		// The listener receives debug events from every launch in the workbench; changeServerMode
		// filters them by looking up the server that owns the launch configuration.
		debugListener = new CloudDebugEventListener();
		DebugPlugin.getDefault().addDebugEventListener(debugListener);
	}

	@Override
	public void dispose() {
		// Guards against dispose being called when initialize never ran.
		if (debugListener != null) {
			DebugPlugin.getDefault().removeDebugEventListener(debugListener);
		}
		super.dispose();
	}

	/**
	 * Stops the remote server. The Eclipse server will remain in {@link IServer#STATE_STOPPING} state during this operation.
	 */
	@Override
	public void stop(boolean force) {

		// if a debug session is started, disconnect from it.
		CloudDebugProfileUtil util = new CloudDebugProfileUtil();
		// Any debug or profile session is detached before the stop request is sent.
		util.disconnectDebugProfileSession(this);

		final CloudServer ljsServer = getLjsServer();
		String infoMessage = CloudServerWizardFragment.formatJPaaSString(
				"Stopping server ''" + this.getServer().getName() + "'' representing application ''{0}'' in subaccount ''{1}''.", ljsServer.getJPaaSLoginData());
		CloudServerPlugin.logInfo(infoMessage);

		ICloudController jpaasController = CloudServerPlugin.getCloudController();
		try {
			// Pausing the refresh job keeps a poll from overwriting STATE_STOPPING while the stop
			// is in flight; the finally block wakes it again on every path, including failure.
			CloudServerPlugin.refreshStateJob.sleep();
			setServerState(IServer.STATE_STOPPING);
			// With false the restart flag is cleared straight away, without the remote state query
			// that setRestart(true) performs.
			setRestart(false);
			Result stopResult = jpaasController.stop(ljsServer.getJPaaSLoginData(), new NullProgressMonitor());

			// Only a non-OK result code counts as failure; on success the state stays STOPPING
			// until a later refresh reports STOPPED.
			if (stopResult.getCode() != Result.RESULT_OK) {
				// Put the state to UNKNOWN.
				CloudServerPlugin.logError("Stop operation for server [" + this.getServer().getName() + "] is unsuccessfull. "
						+ CloudLaunchConfigurationDelegate.prepareResultAsString(stopResult));
				CloudServerPlugin.logWarning("Could not stop the server [" + this.getServer().getName() + "]. It is in UNKNOWN state now.", null);
				setServerState(IServer.STATE_UNKNOWN);
			}
		} catch (Exception e) {
			// Put the state to UNKNOWN.
			CloudServerPlugin.logError("Stop operation for [" + this.getServer().getName() + "] is unsuccessfull.", e);
			CloudServerPlugin.logWarning("Could not stop the server[" + this.getServer().getName() + "]. It is in UNKNOWN state now", null);
			setServerState(IServer.STATE_UNKNOWN);
		} finally {
			CloudServerPlugin.refreshStateJob.wakeUp();
		}
	}

	@Override
	public void publish(int kind, List<IModule[]> modules, IProgressMonitor monitor, IAdaptable info) throws CoreException {
		try {
			super.publish(kind, modules, monitor, info);
		} catch (CoreException publishException) {
			// A PUBLISH_ONLY or PUBLISH_CLEAN context sets the static continueWithServerStart flag
			// to true and any other context sets it to false; the exception is rethrown in both
			// cases, so the caller still sees the failure.
			if (PublishManager.getPublishCallContext(info).equals(PublishManager.PublishOptions.PUBLISH_ONLY)
					|| PublishManager.getPublishCallContext(info).equals(PublishManager.PublishOptions.PUBLISH_CLEAN)) {
				CloudPublishOperation.continueWithServerStart = true;
			} else {
				CloudPublishOperation.continueWithServerStart = false;
			}
			CloudServerPlugin.logWarning("Publish failed. Start will follow: " + CloudPublishOperation.continueWithServerStart);
			throw publishException;
		}
	}

	@Override
	public void setupLaunchConfiguration(ILaunchConfigurationWorkingCopy workingCopy, IProgressMonitor monitor) throws CoreException {
		// Mark the launch configuration as private so it is hidden from the user.
		workingCopy.setAttribute("org.eclipse.debug.ui.private", true); //$NON-NLS-1$
		super.setupLaunchConfiguration(workingCopy, monitor);
	}

	/**
	 * Makes the protected setServerState callable from outside the class.
	 */
	public void setJpaaSServerState(int state) {
		setServerState(state);
	}

	/**
	 * Retrieves the current status of the server.
	 */
	public int retrieveJpaaSServerState() {
		// On exception this returns IServer.STATE_UNKNOWN.
		int serverState = IServer.STATE_UNKNOWN;
		try {
			serverState = retrieveServerState();
		} catch (Exception e) {
			CloudServerPlugin.logWarning("Server [" + this.getServer().getName() + "] returned an undetermined state. Last server's state and current exception are: "
					+ CloudLaunchConfigurationDelegate.prepareResultAsString(lastStatusAndAppInfo), e);
			return serverState;
		}
		if (serverState == IServer.STATE_UNKNOWN) {
			CloudServerPlugin.logWarning("Server [" + this.getServer().getName() + "] status has changed to: " + serverState + " with message "
					+ CloudLaunchConfigurationDelegate.prepareResultAsString(lastStatusAndAppInfo));
		}
		return serverState;
	}

	/**
	 * The returned state always comes from the cheap basic status, while the expensive full fetch
	 * is made only when needed; errors surface as CoreExceptions carrying a ServerDetailedStatus
	 * code.
	 */
	private int retrieveServerState() throws Exception {
		int serverState;
		ICloudController jpaasController = CloudServerPlugin.getCloudController();
		StatusResult pCurrentBasicStatus = null;
		try {
			pCurrentBasicStatus = jpaasController.getStatus(getLjsServer().getJPaaSLoginData());
			if (pCurrentBasicStatus.getCode() == Result.RESULT_OK) {
				// Example: the last status was STARTED and the data is 30 s old, so a STARTED poll
				// fetches nothing; the same poll 121 s after the last fetch, or a STOPPED poll,
				// triggers a full fetch.
				if (lastStatusAndAppInfo == null || pCurrentBasicStatus.getStatus().ordinal() != lastStatusAndAppInfo.getStatus().ordinal()
						|| (System.currentTimeMillis() - getLastApplicationDataReceivedIn() > MAX_IDLE_TIME_APP_DATA)) {
					// The assignment must come before updateShortURL, which reads the URLs through
					// getLatestStatusAndAppInfo; listeners are fired last, so they see the updated
					// server attributes.
					lastStatusAndAppInfo = jpaasController.getStatusAndApplicationData(getLjsServer().getJPaaSLoginData());
					setLastApplicationDataReceivedIn(System.currentTimeMillis());
					updateRuntimeData(lastStatusAndAppInfo);
					updateShortURL();
					fireApplicationDataChangedEvent();
				}
				serverState = deployClientToServerStatus(pCurrentBasicStatus);
			} else {
				// For non-OK codes, a failed authentication throws with WRONG_CREDENTIALS, and a
				// missing component on a server still in the servers list throws with
				// NON_EXISTING. Otherwise a forbidden code yields STOPPED and anything else yields
				// UNKNOWN.
				if (!CloudPublishUtil.isAuthenticated(pCurrentBasicStatus)) {
					throw new CoreException(CloudServerPlugin.errorStatus(pCurrentBasicStatus.getMessage(), ServerDetailedStatus.WRONG_CREDENTIALS));
				}
				if (!CloudPublishUtil.componentExist(pCurrentBasicStatus) && MiscellaneousUtils.serverExistsInServersList(getServer())) {
					throw new CoreException(CloudServerPlugin.errorStatus(NLS.bind(CloudMessages.CloudServerBehavior_SuchServerDoesNotExist, getServer().getName()),
							ServerDetailedStatus.NON_EXISTING));
				} else if (pCurrentBasicStatus.getCode() == StatusResult.RESULT_FORBIDDEN) {
					return IServer.STATE_STOPPED;
				} else if (fCurrentBasicStatus == null || !pCurrentBasicStatus.toString().equals(fCurrentBasicStatus.toString())) {
				// an unknown state was requested
					CloudServerPlugin.logError("Server [" + this.getServer().getName() + "]  state is probably erroneous. "
							+ CloudLaunchConfigurationDelegate.prepareResultAsString(pCurrentBasicStatus));
				}
				return IServer.STATE_UNKNOWN;
			}
		} catch (Exception e) {
			// Clearing the cached full status after logging disables start, stop and publish until
			// a later poll succeeds; the exception is then rethrown to the caller.
			if (getLatestStatusAndAppInfo() != null) {
				CloudServerPlugin.logError("Server [" + this.getServer().getName() + "]  state is probably erroneous. Last state: "
						+ CloudLaunchConfigurationDelegate.prepareResultAsString(lastStatusAndAppInfo), e);
				lastStatusAndAppInfo = null;
			}
			throw e;
		} finally {
			// Runs on every path, so if getStatus itself threw, the stored basic status becomes
			// null.
			fCurrentBasicStatus = pCurrentBasicStatus;
		}
		return serverState;
	}

	private void fireApplicationDataChangedEvent() {
		// Null entries are skipped rather than notified.
		for (IApplicationDataListener applicationDataListener : appDataListeners) {
			if (applicationDataListener != null) {
				applicationDataListener.applicationDataChanged();
			}
		}
	}

	public void addApplicationDataListener(IApplicationDataListener pListener) {
		appDataListeners.add(pListener);
	}

	public void removeApplicationDataListener(IApplicationDataListener pListener) {
		appDataListeners.remove(pListener);
	}

	private void updateRuntimeData(StatusResult statusResult) {
		IServer server = getServer();
		
		// update the runtime type and version if not already set
		if (server.getAttribute("RUNTIME_TYPE", EMPTY_STRING).length() == 0) { //$NON-NLS-1$
			IServerWorkingCopy workingCopy = server.createWorkingCopy();
			workingCopy.setAttribute("RUNTIME_TYPE", "auto"); //$NON-NLS-1$ //$NON-NLS-2$
			workingCopy.setAttribute("RUNTIME_VERSION", "auto"); //$NON-NLS-1$ //$NON-NLS-2$

			try {
				workingCopy.save(true, new NullProgressMonitor());
			} catch (CoreException e) {
				CloudServerPlugin.logError("Failed to save runtime type and version", e); //$NON-NLS-1$
			}
		}

		Map<String, String> deployRuntime = statusResult.getDeployRuntime();
		// Without deploy runtime data, currentLandscapeRuntime keeps whatever value it had before.
		if (deployRuntime == null || deployRuntime.size() == 0) {
			return;
		}
		String runtimeType = deployRuntime.get("id"); //$NON-NLS-1$
		String runtimeVersion = deployRuntime.get("version"); //$NON-NLS-1$
		if (runtimeVersion != null) {
			// The dotted version string is parsed by the OSGi Version class and only its major
			// part is used; for example "2.5.1" passes 2 to RuntimeUtil along with the host and
			// the runtime id.
			Version convertRuntimeVersion = new Version(runtimeVersion);
			currentLandscapeRuntime = RuntimeUtil.getSupportedRuntime(server.getHost(), runtimeType, convertRuntimeVersion.getMajor());
		}
	}

	/**
	 * short URL is updated in case it was changed on the deploy service
	 */
	private void updateShortURL() {
		//indicates whether the short url stored in servers.xml shall be corrected or not
		List<String> applicationUrls = getApplicationUrls();
		// Each URL's first host label is compared with the application identifier and the saved
		// short URL. The first label that matches neither marks the attribute for correction, and
		// a second such label cancels the correction, since the URLs disagree; the value written
		// is the label last extracted in the loop.
		boolean shouldCorrectUrl = false;

		CloudServer cloudServer = getLjsServer();
		// String.valueOf turns a null application name into "null"; a name "shop" with account
		// "acme" gives the identifier "shopacme".
		String applicationIdentifier = new StringBuilder(String.valueOf(cloudServer.getApplicationName())).append(cloudServer.getAccount()).toString();
		String currentSavedShortUrl = cloudServer.getServer().getAttribute("PROPERTY_SHORT_URL", (String) null); //$NON-NLS-1$
		String currentShortUrlFromDeployClient = null;

		URI regionHostURI = NetworkUtils.convertHostToURI(cloudServer.getServer().getHost());
		for (String currentUrl: applicationUrls) {
			// A URL outside the region host ends the scan; if a short URL was saved, it is then
			// marked for correction with a null value.
			if (regionHostURI != null && !currentUrl.contains(regionHostURI.getHost())) {
				if (currentSavedShortUrl != null) {
					shouldCorrectUrl = true;
					currentShortUrlFromDeployClient = null;
				}
				break;
			}

			String host = URI.create(currentUrl).getHost();
			int indexOfDot = host.indexOf(DOT);
			// A host with no dot, such as "localhost", has no label to extract, so the URL is
			// skipped.
			if (indexOfDot == -1) {
				continue;
			}

			// For a host like "abc.region.host" the label is "abc".
			currentShortUrlFromDeployClient = host.substring(0, indexOfDot);

			//the short url of the application from the deploy service
			if (currentShortUrlFromDeployClient.equals(applicationIdentifier)) {
				continue;
			}

			if (currentShortUrlFromDeployClient.equals(currentSavedShortUrl)) {
				continue;
			}

			if (shouldCorrectUrl) {
				//there is inconsistency in the short urls obtained from the deploy client, do not correct the configuration file
				shouldCorrectUrl = false;
				break;
			}

			shouldCorrectUrl = true;
		}
		if (shouldCorrectUrl) {
			IServerWorkingCopy serverWorkingCopy = cloudServer.getServer().createWorkingCopy();
			serverWorkingCopy.setAttribute("PROPERTY_SHORT_URL", currentShortUrlFromDeployClient); //$NON-NLS-1$

			try {
				serverWorkingCopy.save(true, new NullProgressMonitor());
			} catch (CoreException e) {
				CloudServerPlugin.logError("Failed to update short URL"); //$NON-NLS-1$
			}
		}		
	}

	private int deployClientToServerStatus(StatusResult statusResult) {
		// States that do not tell anything reliable about the server (e.g. NOT_AVAILABLE) are mapped to UNKNOWN.

		switch (statusResult.getStatus()) {
			case STARTING:
				return IServer.STATE_STARTING;
			case STARTED:
			case APP_SERVER_STARTED:
				return IServer.STATE_STARTED;
			case STOPPING:
				return IServer.STATE_STOPPING;
			case STOPPED:
				return IServer.STATE_STOPPED;
			case NOT_AVAILABLE:
			case APP_SERVER_TIMEOUT:
			case APP_TIMEOUT:
			case UNKNOWN:
			case START_TIMEOUT: 
			case FAILED:
				return IServer.STATE_UNKNOWN;
			default:
				CloudServerPlugin.logWarning("Server [" + this.getServer().getName() + "] status has changed to " + statusResult.getStatus() + " with message:"
						+ statusResult.getMessage(), null);
				return IServer.STATE_UNKNOWN;
		}
	}

	public void refreshServerState() throws Exception {
		int currentState;
		try {
			// A failed query sets UNKNOWN before the exception is rethrown, so the UI never keeps
			// showing a stale state.
			currentState = retrieveServerState();
		} catch (Exception e1) {
			setServerState(IServer.STATE_UNKNOWN);
			throw e1;
		}
		int latestState = this.getServer().getServerState();
		
		// A transition the server has just requested wins over a lagging remote status; for
		// example, after a start the remote side may still report STOPPED while Eclipse shows
		// STARTING.
		if (latestState == IServer.STATE_STARTING && currentState == IServer.STATE_STOPPED) {
			return;
		} else if (latestState == IServer.STATE_STOPPING && currentState == IServer.STATE_STARTED) {
			return;
		}
		setServerState(currentState);
	}

	public CloudServer getLjsServer() {
		return (CloudServer) getServer().loadAdapter(CloudServer.class, null);
	}

	public StatusResult getLatestStatusAndAppInfo() {
		return lastStatusAndAppInfo;
	}

	public StatusResult getLatestStatusInfo() {
		return fCurrentBasicStatus;
	}

	@Override
	public IStatus canStop() {
		// if no connection, cant stop
		if (lastStatusAndAppInfo == null)
			return Status.CANCEL_STATUS;
		return super.canStop();
	}

	@Override
	public IStatus canPublish() {
		// if no connection, cant publish
		if (lastStatusAndAppInfo == null)
			return Status.CANCEL_STATUS;
		return super.canPublish();
	}

	@Override
	public IStatus canStart(String launchMode) {
		// if no connection, cant start
		if (lastStatusAndAppInfo == null)
			return Status.CANCEL_STATUS;
		return super.canStart(launchMode);
	}

	/**
	 * Tries to adapt the server instance to a {@link CloudServerBehavior}.
	 * 
	 * @param _server The server instance to be checked.
	 * @return The {@link CloudServerBehavior} if the given server instance is a cloud server, or null otherwise.
	 */
	public static CloudServerBehavior getCloudServerBehavior(IServer _server) {
		return (CloudServerBehavior) _server.loadAdapter(CloudServerBehavior.class, null);
	}

	@Override
	public void restart(String launchMode) throws CoreException {
		CloudDebugProfileUtil debugUtil = new CloudDebugProfileUtil();
		String currentServerMode = getServer().getMode();

		// The server is restarted only when the requested mode equals the current one; otherwise
		// only the debugger or profiler attachment is switched.
		if (currentServerMode.equals(launchMode)) {
			super.restart(launchMode);
		}
		// Debug and profile modes attach the cloud debugger or profiler; any other mode detaches
		// the current session.
		if (launchMode.equals(ILaunchManager.DEBUG_MODE) || launchMode.equals(ILaunchManager.PROFILE_MODE)) {
			debugUtil.launchCloudDebuggerProfiler(launchMode, this);
		} else {
			debugUtil.disconnectDebugProfileSession(this);
		}
	}

	public void setServerMode(String mode) {
		setMode(mode);
	}

	public void setRestart(boolean restart) {
		try {
			// A restart flag is not set when the remote side reports STOPPED or STOPPING. The
			// state may be queried twice, and each query can refresh the application data; a
			// failed query is logged and the flag is still set.
			if (restart && (retrieveServerState() == IServer.STATE_STOPPED || retrieveServerState() == IServer.STATE_STOPPING)) {
				return;
			}
		} catch (Exception e) {
			CloudServerPlugin.logError("Failed to get server state", e); //$NON-NLS-1$
		}
		setServerRestartState(restart);
	}

	/**
	 * Same lookup as getCloudServerBehavior; the inner debug listener uses it to reach the
	 * behavior of the server that owns a launch.
	 */
	public CloudServerBehavior getControl(IServer iserver) {
		return (CloudServerBehavior) iserver.loadAdapter(CloudServerBehavior.class, null);
	}

	public RuntimeType getCurrentLandscapeRuntime() {
		// Null until updateRuntimeData has resolved a runtime from a reported version.
		if (currentLandscapeRuntime != null) {
			return RuntimeType.getRuntimeType(currentLandscapeRuntime);
		}
		return null;
	}

	/**
	 * Returns a list of application urls retrieved through deploy client.
	 * 
	 * @return The list of application urls, empty if the application does not have any url mappings.
	 */
	public List<String> getApplicationUrls() {
		StatusResult deployStatusResult = getLatestStatusAndAppInfo();
		if (deployStatusResult == null) {
			return new ArrayList<String>();
		}

		List<String> applicationURLs = new ArrayList<String>();
		String[] aliases = deployStatusResult.getAliases();
		String url = deployStatusResult.getUrl();
		if ((url == null) || (aliases == null)) {
			return applicationURLs;
		}

		Gson gson = new Gson();
		for (String alias : aliases) {
			String[] urlPaths = gson.fromJson(alias, String[].class);
			for (String pathSegment : urlPaths) {
				String appUrl = EMPTY_STRING;
				if (pathSegment.startsWith(SLASH)) {
					appUrl = url.concat(pathSegment);
				} else {
					appUrl = url.concat(SLASH).concat(pathSegment);
				}
				applicationURLs.add(appUrl);
			}
		}
		return applicationURLs;
	}

	public boolean isModuleAlreadyDeployed(IModule iModule) {
		// A module counts as deployed when one of the application URLs has a path equal to its
		// context root.
		if (getApplicationUrlForModule(iModule) != null) {
			return true;
		} else {
			return false;
		}
	}

	public URL getApplicationUrlForModule(IModule iModule) {
		List<String> applicationURLs = getApplicationUrls();

		for (String appURL : applicationURLs) {
			try {
				URL applicationURL = new URL(appURL);
				String path = applicationURL.getPath();
				String contextRoot = getModuleContextRoot(iModule);

				if (!path.equals(contextRoot)) {
					continue;
				}

				return applicationURL;
			} catch (MalformedURLException e) {
				CloudServerPlugin.logError("Error getting URL for " + appURL, e);
			}
		}
		return null;
	}

	private String getModuleContextRoot(IModule module) {
		// Module types other than wst.web and jst.web keep the empty root, which becomes "/"; a
		// null module returns "" unchanged.
		String contextRoot = EMPTY_STRING;
		if (module != null) {
			String type = module.getModuleType().getId();
			if ("wst.web".equals(type)) { //$NON-NLS-1$
				IStaticWeb staticWeb = (IStaticWeb) module.loadAdapter(IStaticWeb.class, null);
				contextRoot = staticWeb.getContextRoot();
			} else if ("jst.web".equals(type)) { //$NON-NLS-1$
				IWebModule webModule = (IWebModule) module.loadAdapter(IWebModule.class, null);
				contextRoot = webModule.getContextRoot();
			}
			if (!contextRoot.startsWith(SLASH)) {
				contextRoot = SLASH + contextRoot;
			}
		}
		return contextRoot;
	}

	public long getLastApplicationDataReceivedIn() {
		return lastApplicationDataReceivedIn;
	}

	public void invalidateApplicationDataCache() {
		// Setting -1 also forces a full fetch on the next poll, since the current time minus -1
		// exceeds two minutes.
		lastApplicationDataReceivedIn = -1;
		// wait until fresh application data has been received
		while (lastApplicationDataReceivedIn < 0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void setLastApplicationDataReceivedIn(long lastApplicationDataReceivedIn) {
		this.lastApplicationDataReceivedIn = lastApplicationDataReceivedIn;
	}

	private class CloudDebugEventListener implements IDebugEventSetListener {

		public void handleDebugEvents(DebugEvent[] events) {
			for (DebugEvent event : events) {
				Object sourceObject = event.getSource();
				int kind = event.getKind();
				// Termination of any debug target switches to run mode, while creation switches to
				// debug mode only for targets that are not profiling targets.
				if (sourceObject instanceof IDebugTarget) {
					IDebugTarget debugTarget = (IDebugTarget) sourceObject;
					if (kind == DebugEvent.TERMINATE) {
						changeServerMode(debugTarget, ILaunchManager.RUN_MODE);
					} else if (kind == DebugEvent.CREATE && !OnlineProfilingTarget.class.isInstance(debugTarget)
							&& !OfflineProfilingTarget.class.isInstance(debugTarget)) {
						changeServerMode(debugTarget, ILaunchManager.DEBUG_MODE);
					}
				}
			}
		}

		private void changeServerMode(IDebugTarget debugTarget, String launchMode) {
			ILaunch debugLaunch = debugTarget.getLaunch();
			ILaunchConfiguration configuration = debugLaunch.getLaunchConfiguration();
			try {
				// ServerUtil maps the launch configuration back to its server; null means the
				// launch belongs to no server, so it is ignored.
				IServer iserver = ServerUtil.getServer(configuration);
				if (iserver == null) {
					return;
				}
				CloudServerBehavior srvControl = getControl(iserver);
				// The mode is changed only for cloud servers whose current mode differs, which
				// avoids redundant mode-change notifications.
				if (srvControl != null && !iserver.getMode().equals(launchMode)) {
					srvControl.setServerMode(launchMode);
				}
			} catch (CoreException e) {
				SapServerAdapterCorePlugin.logError("Cannot find server with the given launch configuration", e);
			}
		}
	}
}
