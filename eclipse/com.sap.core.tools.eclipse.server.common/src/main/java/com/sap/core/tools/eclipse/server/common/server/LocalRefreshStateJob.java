/*
 * Keeps the state of local test servers up to date. On each poll, the outer job queues a
 * ServerInstanceRefreshStateJob for every server whose type id LocalServer classifies as a Java
 * web or Java EE 6 web profile server. Each sub job asks the server's behavior adapter to refresh
 * its state and then updates its publish state. Sub jobs use their server as both family and
 * scheduling rule, which lets the poller skip servers that already have a sub job pending or
 * running.
 */
package com.sap.core.tools.eclipse.server.common.server;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Polling job. Each run queues one refresh sub job per local test server, then reschedules itself
 * 500 ms later in finally unless cancelled, so polling continues even if a run throws.
 */
public class LocalRefreshStateJob extends Job {
	public LocalRefreshStateJob() {
		super(Messages.LJSRefreshStateJob_0);
		setSystem(true);
	}

	protected IStatus run(IProgressMonitor monitor) {
		try {
			for (IServer server : ServerCore.getServers()) {
				if ((isServerForLocaltesting(server))
						&& (Job.getJobManager().find(server) == null || Job.getJobManager().find(server).length == 0)) {
					ServerInstanceRefreshStateJob subJob = new ServerInstanceRefreshStateJob("Refresh Server state.",
							server);
					subJob.schedule();
				}
			}

		} finally {
			if (!monitor.isCanceled())
				this.schedule(500L);
		}

		return Status.OK_STATUS;
	}

	@Override
	protected void canceling() {
		// Running sub jobs are stopped together with the poller, so none outlive it.
		MiscellaneousUtils.stopJobsOfType(ServerInstanceRefreshStateJob.class);

		super.canceling();
	}

	private class ServerInstanceRefreshStateJob extends Job {
		private final IServer server;

		public ServerInstanceRefreshStateJob(String name, IServer server) {
			super(name);
			this.server = server;
			// With the server as its rule, a sub job never runs at the same time as another job
			// holding a conflicting rule on that server.
			setRule(server);
			setSystem(true);
		}

		public boolean belongsTo(Object family) {
			return server.equals(family);
		}

		protected IStatus run(IProgressMonitor monitor) {

			// The server may have been deleted between queuing and running, and then there is
			// nothing to refresh.
			if (!serverExists(server))
				return Status.OK_STATUS;

			GenericSapServerBehavior behavior = (GenericSapServerBehavior) server
					.loadAdapter(GenericSapServerBehavior.class, null);

			// A server without this behavior adapter is skipped without any message.
			if (behavior != null) {
				try {
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					behavior.refreshServerState();
					PublishManager.updatePublishStateOfServer(this.server);
				} catch (Exception e) {
					// The error is logged and the job still reports OK, so one failing server does
					// not stop polling of the others.
					SapServerAdapterCorePlugin.logError("Error on refreshing server state", e);
				}
			}

			return Status.OK_STATUS;
		}

		private boolean serverExists(IServer serverArg) {

			IServer[] servers = ServerCore.getServers();

			if (servers != null) {

				for (IServer candidate : servers)
					if (candidate.equals(serverArg))
						return true;

				return false;
			}

			return false;
		}
	}

	private boolean isServerForLocaltesting(IServer server) {
		// A server with no type, or a type with no id, is never treated as a local test server.
		if (server == null || server.getServerType() == null || server.getServerType().getId() == null)
			return false;

		String serverTypeId = server.getServerType().getId();
		if (LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId))
			return true;

		return false;
	}

}
