/*
 * Periodically polls the state of every cloud server in the workbench server list and adjusts the
 * polling rate to how the user is using the workbench. Each run schedules one per-server sub job,
 * unless the server is being created, is blacklisted or already has a sub job queued. It then
 * deletes the servers reported as nonexistent and reschedules itself. The sub job authenticates,
 * refreshes the server behavior and publish state, and records outcomes in shared synchronized
 * collections that the outer job and the login listener read. Shell and part listeners, attached
 * once to the first workbench window, set flags that stretch or stop the schedule.
 */
package com.sap.core.tools.eclipse.server.cloud;

import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.control.ILoginListener;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.cloud.util.ServerDetailedStatus;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.utils.infrastructure.validation.HostValidationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.internal.cnf.ServerDecoratorsHandler;
import org.eclipse.wst.server.ui.internal.cnf.ServersView2;

/**
 * The instance held in CloudServerPlugin.refreshStateJob is the one registered as part listener,
 * so opening and closing the Servers view changes the idle interval.
 */
public class CloudRefreshStateJob extends Job implements IPartListener2 {
	public static final String PING_INTERVAL_PROPERTY_NAME = "cloud.ping.interval"; //$NON-NLS-1$
	/**
	 * Evaluated once at class initialization, so changing the system property later has no effect;
	 * without the property it is 3000 ms.
	 */
	public static final int PING_INTERVAL = getPingInterval();
	private static final String CLOUD_SERVER_REFRESH_MANGER_JOB = "CLOUD_SERVER_REFRESH_MANGER_JOB"; //$NON-NLS-1$
	/**
	 * Base multiplier for the idle interval, grown by computeFactor while the window stays
	 * deactivated.
	 */
	private static int DEFAULT_FACTOR = 4;
	private static final int MIN_PING_VALUE = 3000;
	private static final int MAX_PING_VALUE = 9000;
	/**
	 * Servers that failed authentication or whose login data could not be read; run skips them
	 * until a successful login for their user removes them.
	 */
	private final List<IServer> blacklist = Collections.synchronizedList(new ArrayList<IServer>());
	/**
	 * Servers whose last refresh threw; used so each error is logged once until a refresh of that
	 * server gets past the behavior refresh.
	 */
	private final List<IServer> disconnected = Collections.synchronizedList(new ArrayList<IServer>());
	/**
	 * Servers whose host reported maintenance, mapped to the message taken from the exception
	 * cause.
	 */
	private final Map<IServer, String> maintenance = Collections.synchronizedMap(new HashMap<IServer, String>());
	/**
	 * Servers reported as nonexistent by a sub job; run drains it under its own lock after
	 * scheduling sub jobs.
	 */
	private final List<IServer> serversToDelete = Collections.synchronizedList(new ArrayList<IServer>());
	private final ILoginListener listener = new CloudLoginListener();
	private final WorkbenchWindowListener windowListener = new WorkbenchWindowListener();
	/**
	 * Servers that passed authentication at least once; sub jobs run creates for them get
	 * blockServer set, so they join the server's job family.
	 */
	private final List<IServer> serversInitialized = Collections.synchronizedList(new ArrayList<IServer>());
	/**
	 * Set while the window is iconified; with no server changing state and only one window, run
	 * then stops rescheduling.
	 */
	private boolean minimized = false;
	private boolean windowIsActive = false;
	/**
	 * Time the shell was deactivated, in epoch milliseconds; 0 means active or never deactivated,
	 * which keeps the factor at its base value.
	 */
	private long markDeActivateTime;
	/**
	 * True while the Servers view is closed, which selects the factor-based interval instead of
	 * the fixed triple interval.
	 */
	private boolean viewClosed = false;
	/**
	 * False once run stopped rescheduling because the window was minimized; shellDeiconified
	 * schedules again and resets it. Static, so it is shared by all instances.
	 */
	private static boolean isRefreshJobActive = true;
	/**
	 * Static guard so the shell and part listeners are attached once; it is set on the UI thread
	 * after registration.
	 */
	private static boolean isListenerAdded = false;
	/**
	 * Servers whose application failed or timed out on start; keeps the dialog from reappearing on
	 * every ping until the status recovers.
	 */
	private final List<IServer> failedServers = Collections.synchronizedList(new ArrayList<IServer>());

	private static final Status APP_SERVER_TIMEOUT = Status.APP_SERVER_TIMEOUT;
	private static final Status NOT_AVAILABLE = Status.NOT_AVAILABLE;
	private static final Status START_TIMEOUT = Status.START_TIMEOUT;
	private static final Status VM_FAILED = Status.VM_FAILED;
	private static final Status APP_TIMEOUT = Status.APP_TIMEOUT;

	public CloudRefreshStateJob() {
		super(CloudMessages.JPaaSRefreshStateJob_refreshServerStateJobTitle);
		// A system job is hidden from the progress UI by default.
		setSystem(true);
	}

	@Override
	public boolean belongsTo(Object family) {
		// restartJob cancels by this family name.
		return CLOUD_SERVER_REFRESH_MANGER_JOB.equals(family);
	}

	/**
	 * Blocks the job thread until a workbench window exists. It polls the workbench, and once the
	 * first window's shell is found it sleeps 500 ms, then posts the listener registration to the
	 * UI thread and returns.
	 */
	private void addWindowListener() {

		Shell shell = null;

		IWorkbenchWindow window = null;

		while (true) {

			if (shell != null) {

				final Shell shellCopy = shell;

				final IWorkbenchWindow windowCopy = window;
				
				// Registration is posted to the UI thread because SWT shells may only be touched
				// there.
				Display.getDefault().asyncExec( new Runnable() {

					@Override
					public void run() {

						// Checking the shell first keeps repeated calls from adding the same shell
						// listener twice.
						if (!isListenerActive(windowListener)) {

							shellCopy.addShellListener(windowListener);
						}

						// Only the part listener depends on the static flag; a null window skips
						// it, yet the flag is still set.
						if ((windowCopy != null) && !isListenerAdded) {

							windowCopy.getPartService().addPartListener(
									CloudServerPlugin.refreshStateJob);

						}

						isListenerAdded = true;

					}


					/**
					 * Returns true if listener already added to shell
					 * otherwise false
					 * 
					 * @param _windowListener the listener to look for
					 * @return true if the listener is registered on the shell
					 */
					private boolean isListenerActive(WorkbenchWindowListener _windowListener) {
						
						// addShellListener wraps a ShellListener in a TypedListener registered for
						// SWT.Activate among other events, so the wrapper's event listener is
						// compared by identity.
						Listener[] shellListeners = shellCopy.getListeners(SWT.Activate);
						
						if (shellListeners != null ) {
							
							for (Listener _listener : shellListeners) {
								
								if (TypedListener.class.isInstance(_listener)) {
									
									if (TypedListener.class.cast(_listener).getEventListener() == _windowListener) {
										
										return true;
									}
								}
							}
							
							return false;
							
						} else {
							
							return false;
						}
					}

				});


				return;
			}


			// Only the first window is watched; other windows affect the schedule only through the
			// window count.
			if ((PlatformUI.getWorkbench() != null)
					&& (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)) {

				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];

				if (window != null) {

					shell = window.getShell();
					
					try {

						// The sleep happens before the next iteration performs the registration.
						Thread.sleep(500);
						
					} catch (InterruptedException e) {

					}
				}
			}
		}
	}

	/**
	 * Reads the cloud.ping.interval system property in milliseconds and clamps it to 3000..9000; a
	 * missing or non-numeric value gives 3000. For example 20000 yields 9000 and 1000 yields 3000.
	 */
	public static int getPingInterval() {
		int result;
		try {
			String pingIntervalProperty = System.getProperty(PING_INTERVAL_PROPERTY_NAME);
			if (pingIntervalProperty == null) {
				result = MIN_PING_VALUE;
			} else {
				result = Integer.parseInt(pingIntervalProperty);
				if (result < MIN_PING_VALUE) {
					result = MIN_PING_VALUE;
				} else if (result > MAX_PING_VALUE) {
					result = MAX_PING_VALUE;
				}
			}
		} catch (NumberFormatException e) {
			result = MIN_PING_VALUE;
		}
		return result;
	}

	/**
	 * Schedules sub jobs, drains the deletion queue, then decides whether and when to run again;
	 * the finally block makes that decision happen even if iterating the servers throws.
	 */
	@Override
	@SuppressWarnings("boxing")
	protected IStatus run(IProgressMonitor monitor) {

		// The first run blocks here until a workbench window appears and the listener registration
		// is queued.
		if (!isListenerAdded) { 

			addWindowListener();
		}	

		boolean atLeastOneServerIsChangingState = false;
		try {
			IServer[] existingServers = ServerCore.getServers();
			for (IServer server : existingServers) {

				if (CloudServer.isCloudServer(server)) {

					// The login listener is registered on every pass for each cloud server found.
					CloudServerPlugin.getCloudController().addLoginListener(listener);

					if (GenericSapServer.isServerBeingCreated(server)) {
						continue;
					}

					if (isBlacklisted(server)) {
						continue;
					}

					// find(null) returns every job the manager knows, so a sub job still waiting
					// or running for this server prevents a second one from piling up when a
					// refresh takes longer than the interval.
					Job[] jobs = Job.getJobManager().find(null);
					if ((jobs != null) && (jobs.length > 0)) {
						boolean found = false;
						for (Job iServerJob : jobs) {
							if ((iServerJob != null)
									&& ServerInstanceRefreshStateJob.class.isInstance(iServerJob)
									&& ServerInstanceRefreshStateJob.class.cast(iServerJob).getServer().equals(server)) {
								found = true;
								break;
							}
						}

						if (found) {
							continue;
						}
					}


					// blockServer is true only once a previous sub job authenticated this server,
					// so the first refresh of a server is never in its job family.
					ServerInstanceRefreshStateJob subJob = new ServerInstanceRefreshStateJob(NLS.bind(
							CloudMessages.CloudRefreshStateJob_refreshServerStateSubJobTitle, server.getName()),
							server, (serversInitialized.contains(server)));
					subJob.schedule();

					// The state is read before the new sub job runs, so it reflects the previous
					// refresh.
					if (!atLeastOneServerIsChangingState) {
						atLeastOneServerIsChangingState = isExpectingServerStateChange(server);
					}
				}
			}
		} finally {
			// Holding the lock keeps sub jobs from adding entries while the list is shown, deleted
			// and cleared; deleteServers waits for the user to close a dialog, so sub jobs that
			// try to add wait that long.
			synchronized (serversToDelete) {
				try {
					if (serversToDelete.size() > 0) {
						deleteServers();
						serversToDelete.clear();
					}
				} catch (Exception e) {
					CloudServerPlugin.logError("Error deleting the missing servers", e); //$NON-NLS-1$ ;
				}
			}

			long pingInterval = computePingInterval(atLeastOneServerIsChangingState);

			// Rescheduling stops only when iconified, no server is starting, stopping or unknown,
			// and a single window is open; shellDeiconified or shellActivated schedules again.
			if (minimized && !atLeastOneServerIsChangingState && !hasMoreThanOneWorkbenchesOpenOfTheSameEclipse()) {

				isRefreshJobActive = false;

			} else {
				// Intervals of 120000 ms or more also stop the loop until the shell is activated.
				// With the default 3000 ms this needs factor 40, reached after 135 minutes
				// deactivated; with 9000 ms, factor 16 (144000 ms) is reached after 45 minutes.
				if (pingInterval < 120000 && !monitor.isCanceled()) {

					schedule(pingInterval);
				}
			}

		}

		return org.eclipse.core.runtime.Status.OK_STATUS;
	}

	private boolean hasMoreThanOneWorkbenchesOpenOfTheSameEclipse() {
		if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns PING_INTERVAL while any server is changing state, three times it with several
	 * windows open or with an active window showing the Servers view, and otherwise PING_INTERVAL
	 * times computeFactor. At the default, an active window with the view open gives 9000 ms and
	 * an active window with the view closed gives 3000 * 4 = 12000 ms.
	 */
	private long computePingInterval(boolean atLeastOneServerIsChangingState) {

		if (atLeastOneServerIsChangingState) {

			return PING_INTERVAL;

		} else {

			if (hasMoreThanOneWorkbenchesOpenOfTheSameEclipse()) {

				return PING_INTERVAL * 3;

			} else {

				int factor = computeFactor();

				if (!windowIsActive) {

					return PING_INTERVAL * factor;
				}

				if (viewClosed) {

					return PING_INTERVAL * factor;

				} else {

					return PING_INTERVAL * 3;
				}
			}
		}
	}

	/**
	 * Grows by DEFAULT_FACTOR for each full 15 minutes since deactivation: 40 minutes gives 40 /
	 * 15 = 2, so 4 * 3 = 12, that is 36000 ms at the default interval. Without a recorded
	 * deactivation it stays 4.
	 */
	private int computeFactor() {
		if (!windowIsActive && markDeActivateTime > 0) {

			long timeDeactivated = System.currentTimeMillis() - markDeActivateTime;
			timeDeactivated = timeDeactivated / (1000 * 60 * 15);

			return DEFAULT_FACTOR * ((int) timeDeactivated + 1);
		}

		return DEFAULT_FACTOR;
	}

	/**
	 * Unknown counts as changing, so a server with no known state is polled at the fast rate.
	 */
	private boolean isExpectingServerStateChange(IServer server) {
		if ((server.getServerState() != IServer.STATE_STARTING) && (server.getServerState() != IServer.STATE_STOPPING)
				&& (server.getServerState() != IServer.STATE_UNKNOWN)) {
			return false;
		}
		return true;
	}

	/**
	 * Shows one warning naming every queued server, and syncExec waits until it is dismissed
	 * before the servers are deleted; a failing delete is logged and the rest continue. run calls
	 * this with serversToDelete locked.
	 */
	private void deleteServers() {
		final StringBuilder serverNames = new StringBuilder();
		for (IServer iServer : serversToDelete) {
			serverNames.append(iServer.getName()).append("\n"); //$NON-NLS-1$
		}

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(),
						CloudMessages.CloudRefreshStateJob_MissingServers,
						NLS.bind(CloudMessages.CloudRefreshStateJob_ListOfDeletedServers, serverNames.toString()));
			}

		});

		for (IServer iServer : serversToDelete) {
			try {
				iServer.delete();
			} catch (CoreException e) {
				CloudServerPlugin.logError("Error on deleting missing server [" + iServer.getName()
						+ "] from servers list.", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public boolean isBlacklisted(IServer server) {
		return blacklist.contains(server);
	}

	public void removeServerFromBlacklist(IServer server) {
		if (server != null) {
			blacklist.remove(server);
		}
	}

	/**
	 * The lock makes the check and add one atomic step; a synchronized list uses itself as its
	 * mutex, so this also excludes the list's own methods.
	 */
	public void addServerToBlacklist(IServer server) {
		synchronized (blacklist) {
			if (!blacklist.contains(server)) {
				blacklist.add(server);
			}
		}
	}

	public boolean isDisconnected(IServer server) {
		return disconnected.contains(server);
	}

	public void removeServerFromDisconnected(IServer server) {
		if (server != null) {
			disconnected.remove(server);
		}
	}

	public void addServerToDisconnected(IServer server) {
		synchronized (disconnected) {
			if (!disconnected.contains(server)) {
				disconnected.add(server);
			}
		}
	}

	/**
	 * Checks if the status indicates a start failure.
	 * 
	 * @param status
	 * @return true or false
	 */
	public boolean isStartFailed(Status status) {
		if ((status == Status.APP_SERVER_TIMEOUT) || (status == Status.NOT_AVAILABLE)
				|| (status == Status.START_TIMEOUT) || (status == Status.VM_FAILED)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the status indicates a start timeout.
	 * 
	 * @param status
	 * @return true or false
	 */
	public boolean isStartTimeout(Status status) {
		if (status == Status.APP_TIMEOUT) {
			return true;
		}
		return false;
	}

	public boolean isServerInMaintenanceMode(IServer server) {
		return maintenance.containsKey(server);
	}

	public String getServerMaintenanceMessage(IServer server) {
		String res = maintenance.get(server);
		return (res == null) ? "" : res;
	}

	public void removeServerFromMaintenanceMode(IServer server) {
		if (server != null) {
			maintenance.remove(server);
		}
	}

	/**
	 * A later call replaces the stored message.
	 */
	public void addServerToMaintenanceMode(IServer server, String message) {
		maintenance.put(server, message);
	}

	public boolean isFailed(IServer server) {
		return failedServers.contains(server);
	}

	public void removeServerFromFailed(IServer server) {
		if (server != null) {
			failedServers.remove(server);
		}
	}

	public void addServerToFailed(IServer server) {
		synchronized (failedServers) {
			if (!failedServers.contains(server)) {
				failedServers.add(server);
			}
		}
	}

	@Override
	protected void canceling() {
		// Asks MiscellaneousUtils to stop the sub jobs as well, before the default cancel
		// handling.
		MiscellaneousUtils.stopJobsOfType(ServerInstanceRefreshStateJob.class);
		super.canceling();
	}

	/**
	 * Refreshes one server: authenticates it, refreshes its behavior and publish state, and
	 * reports start failures. Outcomes go to the enclosing job's shared collections rather than to
	 * the returned status, which is always OK.
	 */
	private class ServerInstanceRefreshStateJob extends Job {

		private static final String VIEW_SERVER_LOGS_COMMAND = "com.sap.core.tools.eclipse.logging.command.ViewInServerLogsCommand"; //$NON-NLS-1$
		private final IServer server;
		/**
		 * When true, belongsTo matches the server itself as family, so other code can find or join
		 * this refresh by server.
		 */
		private final boolean blockServer;

		public ServerInstanceRefreshStateJob(String name, final IServer _server, boolean _blockServer) {
			super(name);
			this.server = _server;
			this.blockServer = _blockServer;
			this.setSystem(true);
		}

		@Override
		public boolean belongsTo(Object family) {

			if (!blockServer) {

				return false;
			}

			return CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer().equals(family);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			CloudServerBehavior behavior = (CloudServerBehavior) CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
					.getServer().loadAdapter(CloudServerBehavior.class, null);

			ICloudController jpaasController = CloudServerPlugin.getCloudController();

			Map<String, String> jpaasLoginData = null;
			try {
				// Authentication is skipped for blacklisted servers; a false result blacklists the
				// server so later runs skip it until a login succeeds.
				if (!isBlacklisted(this.server)) {
					jpaasLoginData = getMap(this.server);

					if (!jpaasController.performInitialAuthentication(jpaasLoginData)) {
						addServerToBlacklist(this.server);
					}
				}
			} catch (DeployClientException e) {
				if (isInMaintenanceMessage(e)) {
					// The cause's message is stored for display; isInMaintenanceMessage returned
					// true only with a cause present.
					addServerToMaintenanceMode(this.getServer(), e.getCause().getMessage());
				} else {
					checkAndReportAsErroneous(e);
				}
			} catch (CoreException e) {
				// getMap throws when the server has no cloud delegate, which is handled like bad
				// credentials.
				addServerToBlacklist(this.server);
			}

			// A server blacklisted just above, or one without a cloud behavior, ends the refresh
			// here.
			if ((behavior == null) || (isBlacklisted(this.server))) {
				return org.eclipse.core.runtime.Status.OK_STATUS;
			}

			// Marks the server so that run creates its future sub jobs with blockServer set.
			synchronized (serversInitialized) {
				if (!serversInitialized.contains(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {
					serversInitialized.add(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
				}
			}

			StatusResult status = null;
			try {

				// Servers no longer in the servers list skip the runtime fetch and behavior
				// refresh but still go through the state and status checks below.
				if (MiscellaneousUtils.serverExistsInServersList(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
						.getServer())) {
					try {

						RuntimeUtil.fetchRuntimesForLandscape(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
								.getServer().getHost(), true, monitor);

					} catch (DeployClientException e) {
						// Runtime fetch errors are logged and ignored unless they signal
						// maintenance, which is rethrown to the outer handler so the server enters
						// maintenance mode.
						if (!isInMaintenanceMessage(e)) {
							CloudServerPlugin.logError(
									MessageFormat.format(
											"Not able to fetch runtimes for this region host: {0}.", CloudRefreshStateJob.ServerInstanceRefreshStateJob.this //$NON-NLS-1$
													.getServer().getHost()), e);
						} else {
							throw e;
						}
					}

					behavior.refreshServerState();

					// A refresh that got this far clears the disconnected mark, so the next error
					// is logged again.
					if (isDisconnected(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {
						removeServerFromDisconnected(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
								.getServer());
					}
				}

				// A known state allows the republish check. An unknown state either ends early for
				// servers in maintenance, keeping their entry, or validates the host, whose
				// exception reaches the handlers below.
				if (CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer().getServerState() != IServer.STATE_UNKNOWN) {

					boolean shouldExecuteRepublish = CloudPublishUtil.shouldExecuteRepublishAndRestartOperation(behavior,
							CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer()
							.createWorkingCopy());

					CloudPublishUtil
					.markServerForRepublishIfConfigurationChangesAreDetected(
							CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer(), shouldExecuteRepublish);
					PublishManager.updatePublishStateOfServer(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
							.getServer());
				} else {
					if (isServerInMaintenanceMode(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {
						return org.eclipse.core.runtime.Status.OK_STATUS;
					} else {
						DeployClientUtils.prepareAndValidateHostString(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer().getHost());
					}
				}

				// A null status becomes a CoreException so it is handled like other connection
				// errors.
				status = behavior.getLatestStatusInfo();

				if (status == null) {
					throw new CoreException(CloudServerPlugin.errorStatus("No connection to server.")); //$NON-NLS-1$
				}

				Status appStatus = status.getStatus();

				// Any received status ends maintenance mode.
				removeServerFromMaintenanceMode(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());

				// A healthy status clears the failed mark; while the mark stays, the check below
				// returns early, so the user is alerted once per failure rather than on every
				// ping.
				if (!isStartFailed(appStatus) && !isStartTimeout(appStatus)) {
					removeServerFromFailed(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
				}

				if (isFailed(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {
					return org.eclipse.core.runtime.Status.OK_STATUS;
				}

				if (isStartTimeout(appStatus)) {
					appStartTimeout(status);
					addServerToFailed(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
				} else if (isStartFailed(appStatus)) {

					appStartFailed(status);
					addServerToFailed(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
				}

			} catch (CoreException e) {

				// Only error-severity statuses are mapped to a detailed cause; in every case the
				// server is then passed to checkAndReportAsErroneous.
				if (e.getStatus().getSeverity() == IStatus.ERROR) {

					switch (ServerDetailedStatus.getStatus(e.getStatus().getCode())) {

					case NON_EXISTING:

						synchronized (serversToDelete) {

							// Queued only when the server is still listed, not being created and
							// not already queued, so run's warning names each server once.
							if (MiscellaneousUtils.serverExistsInServersList(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())
									&& !GenericSapServer
									.isServerBeingCreated(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())
									&& !serversToDelete.contains(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {

								serversToDelete.add(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
							}
						}
						break;
					case WRONG_CREDENTIALS:
						addServerToBlacklist(this.server);
						break;
					default:
						break;
					}

				}

				checkAndReportAsErroneous(e);

			} catch (DeployClientException e) {
				if (isInMaintenanceMessage(e)) {
					addServerToMaintenanceMode(this.getServer(), e.getCause().getMessage());
				} else {
					checkAndReportAsErroneous(e);
				}
			} catch (Exception e) {

				checkAndReportAsErroneous(e);
			}

			return org.eclipse.core.runtime.Status.OK_STATUS;

		}

		/**
		 * Maintenance is detected only from a HostValidationException or HttpException cause whose
		 * message CloudServer recognizes.
		 */
		private boolean isInMaintenanceMessage(DeployClientException exception) {
			if (exception.getCause() instanceof HostValidationException
					|| exception.getCause() instanceof HttpException) {

				String msg = exception.getCause().getMessage();
				if (CloudServer.isInMaintenanceMessage(msg)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Logs only on the first error after a success, then marks the server disconnected, so a
		 * server that stays unreachable is not logged again on every interval.
		 */
		private void checkAndReportAsErroneous(Exception e) {
			if (!isDisconnected(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer())) {

				CloudServerPlugin.logError("Error on refreshing server state", e); //$NON-NLS-1$
				addServerToDisconnected(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer());
			}
		}

		/**
		 * Logs the status and asks the controller to stop the server, logging a stop failure. It
		 * then shows an error dialog through asyncExec, so the job thread does not wait for the
		 * user.
		 */
		private void appStartFailed(StatusResult statusResult) {
			CloudServerPlugin.logError(
					"Server [" + CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer().getName() //$NON-NLS-1$
							+ "] status has changed to: " + statusResult.getStatus() + " with message " //$NON-NLS-1$ //$NON-NLS-2$
							+ statusResult.getMessage(), null);

			ICloudController jpaasController = CloudServerPlugin.getCloudController();
			CloudServer ljsServer = CloudServer.getCloudServerDelegate(CloudRefreshStateJob.ServerInstanceRefreshStateJob.this
					.getServer());
			if ((jpaasController != null) && (ljsServer != null)) {
				try {
					jpaasController.stop(ljsServer.getJPaaSLoginData(), new NullProgressMonitor());
				} catch (Exception e) {
					CloudServerPlugin.logError("Not able to stop the server.", e); //$NON-NLS-1$
				}
			}

			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(),
							CloudMessages.CloudRefreshStateJob_ServerError,
							CloudMessages.CloudRefreshStateJob_ServerErrorMsg);

				}
			});

		}

		/**
		 * Offers to open the server logs. The dialog defaults to No (index 1), and only Yes (index
		 * 0) runs the logs command, provided an active window and page exist; a failure of the
		 * command is logged.
		 */
		private void appStartTimeout(StatusResult statusResult) {

			CloudServerPlugin.logError(
					"Server [" + CloudRefreshStateJob.ServerInstanceRefreshStateJob.this.getServer().getName() //$NON-NLS-1$
							+ "] status has changed to: " + statusResult.getStatus() + " with message " //$NON-NLS-1$ //$NON-NLS-2$
							+ statusResult.getMessage(), null);

			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog messageDialog = new MessageDialog(Display.getDefault().getActiveShell(),
							CloudMessages.CloudRefreshStateJob_ApplicationStartFailed, null,
							CloudMessages.CloudRefreshStateJob_ApplicationStartFailedMsg, MessageDialog.ERROR,
							new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);

					int res = messageDialog.open();
					if (res == 0) {
						IServiceLocator serviceLocator = PlatformUI.getWorkbench();
						ICommandService commandService = serviceLocator
								.getService(ICommandService.class);
						Command command = commandService.getCommand(VIEW_SERVER_LOGS_COMMAND);

						IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if (workbenchWindow == null) {
							return;
						}
						IWorkbenchPage page = workbenchWindow.getActivePage();
						if (page == null) {
							return; // There isn't
							// any active page nor editor
						}

						try {
							command.executeWithChecks(new ExecutionEvent());
						} catch (Exception e) {
							CloudServerPlugin.logError("Opening Servers Logs View failed unexpectedly", e); //$NON-NLS-1$
						}
					}
				}
			});

		}

		/**
		 * @return the server
		 */
		public IServer getServer() {
			return server;
		}

	}

	/**
	 * Reacts to login results the cloud controller reports for a user key.
	 */
	class CloudLoginListener implements ILoginListener {
		@Override
		public void loginPerformed(String key) {
			handleLoginEvent(key, true);
		}

		/**
		 * For every cloud server whose user equals the key, success removes it from the blacklist
		 * and runs a sub job with blockServer false; join makes the caller wait until that refresh
		 * finishes. Failure blacklists it. The decorators refresh once per server iterated,
		 * matched or not.
		 */
		private void handleLoginEvent(final String key, boolean successful) {
			List<CloudServer> existingServers = CloudServer.getCloudServers();

			for (CloudServer cloudServerDelegate : existingServers) {
				if (key.equals(cloudServerDelegate.getUser())) {
					if (successful) {
						removeServerFromBlacklist(cloudServerDelegate.getServer());
						ServerInstanceRefreshStateJob subJob = new ServerInstanceRefreshStateJob(NLS.bind(
								CloudMessages.CloudRefreshStateJob_refreshServerStateSubJobTitle, cloudServerDelegate.getServer().getName()), cloudServerDelegate.getServer(), false);
						subJob.schedule();
						try {
							subJob.join();
						} catch (InterruptedException e) {
							CloudServerPlugin.logError("Initial refresh is interupted.", e); //$NON-NLS-1$
						}
					} else {
						addServerToBlacklist(cloudServerDelegate.getServer());

					}
				}
				ServerDecoratorsHandler.refresh();
			}
		}

		@Override
		public void loginFailed(String key) {
			handleLoginEvent(key, false);
		}
	}

	/**
	 * Stop job and schedule it.
	 * 
	 */
	public void restartJob() {

		// This job belongs to that family, so a pending or running instance is cancelled before
		// scheduling again; cancelling a running instance also calls canceling, which stops the
		// sub jobs.
		Job.getJobManager().cancel(CLOUD_SERVER_REFRESH_MANGER_JOB);

		this.schedule();
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {

		// getPart(false) does not restore the part; a null part fails the instance check.
		IWorkbenchPart iWorkbenchPart = partRef.getPart(false);

		if (ServersView2.class.isInstance(iWorkbenchPart)) {

			// Closing the Servers view switches the idle interval to the factor-based one.
			viewClosed = true;
		}

	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {

		IWorkbenchPart iWorkbenchPart = partRef.getPart(false);

		if (ServersView2.class.isInstance(iWorkbenchPart)) {

			viewClosed = false;
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {

	}

	/**
	 * Shell events on the first workbench window drive the scheduling flags read by run and
	 * computePingInterval.
	 */
	private class WorkbenchWindowListener extends ShellAdapter {

		@Override
		public void shellIconified(ShellEvent e) {
			minimized = true;

		}

		@Override
		public void shellActivated(ShellEvent e) {

			windowIsActive = true;
			// Activation restarts the job at once so states refresh when the user returns; the
			// deactivation time is cleared afterwards to reset the factor.
			restartJob();

			markDeActivateTime = 0;

		}

		@Override
		public void shellDeiconified(ShellEvent e) {
			minimized = false;

			// Reschedules only if run stopped itself while minimized.
			if (!isRefreshJobActive) {

				schedule();
				isRefreshJobActive = true;
			}
		}

		@Override
		public void shellDeactivated(ShellEvent e) {

			windowIsActive = false;
			// Starts the clock that computeFactor uses to lengthen the interval.
			markDeActivateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the login data of the server's cloud delegate, throwing a CoreException when the
	 * server has none, which the sub job treats as a reason to blacklist.
	 */
	private static Map<String, String> getMap(IServer server) throws CoreException {
		CloudServer ljsServerDelegate = CloudServer.getCloudServerDelegate(server);
		if (ljsServerDelegate != null) {
			return ljsServerDelegate.getJPaaSLoginData();
		} else {
			throw new CoreException(
					CloudServerPlugin.errorStatus(CloudMessages.CloudRefreshStateJob_CloudRefreshStateJob_ServerPropertiesCanNotBeRetrieved));
		}
	}
}
