/*
 * Delays opening a browser for a web module on a local server until its application has started.
 * When the server is in a live state, launch schedules a WaitConnectionJob and returns at once.
 * Otherwise it logs the state and cancels. The job reads the context root from the
 * WebLaunchableWrapper and waits through the server communicator on its worker thread. It then
 * posts to the UI thread, which calls artificialLauncher to hand the unwrapped launchable to the
 * inherited launch. supports limits all of this to local server types and wrapper launchables.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.SapServerType;
import com.sap.core.tools.eclipse.server.common.server.control.LocalServerBehavior;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;

/**
 * Web launchable client which waits for the application to start before
 * launching the browser.
 */
public class WebLaunchableClient extends
		org.eclipse.wst.server.ui.internal.WebLaunchableClient {

	/**
	 * belongsTo compares with equals, so any family object equal to this class name string selects
	 * these wait jobs in the job manager's find or cancel calls.
	 */
	private static final Object WAIT_APPLICATION_JOB_FAMILY = WebLaunchableClient.class
			.getName();

	@Override
	public IStatus launch(IServer server, Object launchable, String launchMode,
			ILaunch launch) {
		int state = server.getServerState();
		// Only servers that are neither stopped, stopping nor unknown get a browser, for example a
		// server that is starting or started.
		if (state != IServer.STATE_STOPPED && state != IServer.STATE_STOPPING
				&& state != IServer.STATE_UNKNOWN) {
			Job connectJob = new WaitConnectionJob(this, server, launchable,
					launchMode, launch);
			connectJob.schedule();
		} else {
			SapServerAdapterCorePlugin
					.logInfo(
							"Server is in state of [" + state
									+ "]. No browser is launched.", null); //$NON-NLS-1$
			return Status.CANCEL_STATUS;
		}
		// OK means only that the wait job was scheduled, not that a browser was opened.
		return Status.OK_STATUS;
	}

	/**
	 * Invoked from {@link WaitConnectionJob} in asynchronous context.
	 */
	private IStatus artificialLauncher(final IServer server,
			final Object launchable, final String launchMode, final ILaunch launch) {
		// The inherited launch receives the object from getLaunchable rather than the wrapper
		// itself.
		return super.launch(server,
				((IHttpLaunchableProvider) launchable).getLaunchable(),
				launchMode, launch);
	}

	public boolean supports(final IServer server, final Object launchable,
			final String launchMode) {

		//
		// No support if server is not local.
		//
		String sapServerTypeId = server.getServerType().getId();
		SapServerType sapServerType = SapServerType
				.getSapServerType(sapServerTypeId);
		// getSapServerType's result is dereferenced directly, so the server type id must map to a
		// known SapServerType.
		boolean supportedServer = sapServerType.isLocalServer();

		//
		// Launchable must be of the correct type
		//
		if (supportedServer
				&& WebLaunchableWrapper.class.isInstance(launchable)) {
			return true;
		}
		return false;
	}

	public class WaitConnectionJob extends Job {

		private final IServer server;
		private final Object launchable;
		private final String launchMode;
		private final ILaunch launch;
		private final WebLaunchableClient webLaunchableClient;

		public WaitConnectionJob(final WebLaunchableClient webLaunchableClient,
				final IServer server, final Object launchable,
				final String launchMode, final ILaunch launch) {
			super(Messages.WebLaunchableClient_waitToStartAppJobMsg);
			this.webLaunchableClient = webLaunchableClient;
			this.server = server;
			this.launchable = launchable;
			this.launchMode = launchMode;
			this.launch = launch;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Launchables that are not wrappers end the job quietly without opening a browser.
			if (!WebLaunchableWrapper.class.isInstance(launchable)) {
				return Status.OK_STATUS;
			}

			String contextRoot = ((WebLaunchableWrapper) launchable)
					.getContextRoot();

			if (contextRoot != null) {

				if (!monitor.isCanceled()) {

					LocalServerBehavior serverControl = LocalServerBehavior
							.getDelegate(server);
					// Without a LocalServerBehavior delegate the wait is skipped and the browser
					// opens right away.
					if (serverControl != null) {
						serverControl.getServerCommunicator()
								.waitForApplicationStartup(contextRoot);
					}

					// Browser launch runs later on the display thread, and the job returns OK
					// without waiting for it.
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							// Checked again because the job may be cancelled while the startup
							// wait was in progress.
							if (!monitor.isCanceled()) {
								webLaunchableClient.artificialLauncher(server,
										launchable, launchMode, launch);
							}
						}
					});
				}
			} else {
				SapServerAdapterCorePlugin.logInfo(
						Messages.WebLaunchableClient_URL_IS_NULL_INFO_MESSAGE,
						null);
			}
			return Status.OK_STATUS;
		}

		@Override
		public boolean belongsTo(Object family) {
			return WAIT_APPLICATION_JOB_FAMILY.equals(family);
		}

		public IServer getServer() {
			return server;
		}

	}

}
