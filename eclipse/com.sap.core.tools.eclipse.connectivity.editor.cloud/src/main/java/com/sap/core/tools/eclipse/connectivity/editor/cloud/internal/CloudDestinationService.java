/*
 * Uploads, deletes and lists a cloud server's destinations through an IConfigurationService that
 * each operation obtains from getConfigurationService. That method waits until the server's state
 * is known, then builds an HTTP client from the server's login data. It registers the plugin's
 * per-server service on first use and reuses it after that. Each remote call is wrapped in
 * InfiniteRunnable, which runs the call on a worker thread while ticking the progress monitor, so
 * a user cancel ends the wait. A failure inside a remote call arrives as a
 * java.util.concurrent.ExecutionException and is rethrown as a CoreException built from the cause.
 */
package com.sap.core.tools.eclipse.connectivity.editor.cloud.internal;

import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.exceptions.ExecutionException;
import com.sap.core.tools.eclipse.connectivity.editor.cloud.CloudConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.cloud.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.destination.AbstractDestinationService;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.wst.server.core.IServer;

public class CloudDestinationService extends AbstractDestinationService {

	@Override
	public void uploadDestination(Destination destination, IProgressMonitor monitor) throws CoreException {
		// Progress budget of 100 units: 10 go to obtaining the service and 90 to the remote add.
		final SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		final com.sap.core.configuration.client.api.Destination serverDestination = new com.sap.core.configuration.client.api.Destination(
				destination.getName());
		serverDestination.setType(com.sap.core.configuration.client.api.Destination.DestinationType.valueOf(destination.getType()));
		Properties properties = new Properties();
		// Copies the model's property map into a Properties object, the form the server-side
		// Destination takes.
		properties.putAll(destination.getProperties().map());
		serverDestination.setProperties(properties);
		final IConfigurationService configurationService = getConfigurationService(subMonitor.newChild(10));
		try {
			new InfiniteRunnable().run(new Callable<Object>() {
				@Override
				public Object call() throws ExecutionException {
					configurationService.addDestination(serverDestination);
					return null;
				}
			}, subMonitor.newChild(90));
		} catch (java.util.concurrent.ExecutionException e) {
			// The exception thrown by the remote call is the cause, and its message becomes the
			// status message.
			throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(e.getCause().getMessage(), e.getCause()));
		}
	}

	@Override
	public void deleteDestination(final Destination destination, IProgressMonitor monitor) throws CoreException {
		final SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		final IConfigurationService configurationService = getConfigurationService(subMonitor.newChild(10));
		try {
			new InfiniteRunnable().run(new Callable<Object>() {
				@Override
				public Object call() throws ExecutionException {
					// Deletion sends only the name; the model destination's other fields are not
					// used.
					configurationService.deleteDestination(destination.getName());
					return null;
				}
			}, subMonitor.newChild(90));
		} catch (java.util.concurrent.ExecutionException e) {
			throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(e.getCause().getMessage(), e.getCause()));
		}
	}

	@Override
	public ServerDestinations getServerDestinations(IProgressMonitor monitor) throws CoreException {
		// Progress budget of 100 units: 10 for the service, 30 for the listing call and 60 for
		// fetching each destination in full.
		final SubMonitor submonitor = SubMonitor.convert(monitor, 100);

		DestinationFactory factory = DestinationFactory.eINSTANCE;
		ServerDestinations serverDestinations = factory.createServerDestinations();
		try {
			final IConfigurationService service = getConfigurationService(submonitor.newChild(10));
			List<com.sap.core.configuration.client.api.Destination> destinations = new InfiniteRunnable().run(
					new Callable<List<com.sap.core.configuration.client.api.Destination>>() {
						@Override
						public List<com.sap.core.configuration.client.api.Destination> call() throws ExecutionException {
							return service.getAllDestinations();
						}
					}, submonitor.newChild(30));
			submonitor.setWorkRemaining(destinations.size());
			loadDestinations(serverDestinations, service, submonitor.newChild(60), destinations);
			return serverDestinations;
		} catch (java.util.concurrent.ExecutionException e) {
			throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(e.getCause().getMessage(), e.getCause()));
		}
	}

	/**
	 * Runs the given task in a separate thread and keeps updating the progress monitor regularly so that it will react on progress
	 * monitor cancellation, after which the task is cancelled and the user interface becomes available again.
	 */
	private static class InfiniteRunnable {

		/**
		 * The method is synchronized on the instance, and every caller creates a new instance, so
		 * calls from different callers do not wait on each other. The loop polls every 100 ms and
		 * reports one unit of progress per poll.
		 */
		synchronized <T> T run(Callable<T> callable, IProgressMonitor progressMonitor) throws java.util.concurrent.ExecutionException {
			int progressMonitorResetTimerCounter = 0;
			SubMonitor monitor = SubMonitor.convert(progressMonitor, 100);

			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<T> futureResult = executor.submit(callable);
			try {
				while (!futureResult.isDone() && !monitor.isCanceled()) {
					// The counter counts up to 100 polls, about 10 seconds, and then the remaining
					// work is reset to 100. This keeps the bar moving, and the monitor never runs
					// out of work however long the task takes.
					if (progressMonitorResetTimerCounter++ == 100) {
						// do reset progress monitor
						progressMonitorResetTimerCounter = 0;
						monitor.setWorkRemaining(100);
					}
					monitor.worked(1);
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
					}
				}
			} finally {
				// Cancelling an already finished task has no effect. After a user cancel, it
				// interrupts the worker thread. Calling shutdown lets the executor's single thread
				// end once the task is done.
				futureResult.cancel(true);
				executor.shutdown();
				// sleep the configured long operation time before returning
				try {
					// Every call waits this extra configured time before returning, whether the
					// task succeeded, failed or was cancelled.
					Thread.sleep(CommonConnectivityEditorPlugin.getDefault().getLongOperationTime());
				} catch (InterruptedException ex) {
					// ignore
				}
			}
			try {
				// For a finished task, this returns the task's value or throws ExecutionException
				// wrapping the task's exception. For a cancelled task, get throws the unchecked
				// CancellationException, which reaches the caller unwrapped.
				return futureResult.get();
			} catch (InterruptedException e) {
				return null;
			}
		}

	}

	/**
	 * The listing's entries are used only for their names. Each destination is fetched again by
	 * name, its properties are converted into a model destination, and the result is appended.
	 * Each destination costs three units of progress.
	 */
	private void loadDestinations(ServerDestinations serverDestinations, final IConfigurationService service, SubMonitor submonitor,
			List<com.sap.core.configuration.client.api.Destination> destinations) throws java.util.concurrent.ExecutionException {
		// For example, 4 destinations give 12 units, and each fetch uses 3 of them.
		submonitor.setWorkRemaining(destinations.size() * 3);
		for (com.sap.core.configuration.client.api.Destination destination : destinations) {
			final String name = destination.getName();
			final com.sap.core.configuration.client.api.Destination fullDestination = new InfiniteRunnable().run(
					new Callable<com.sap.core.configuration.client.api.Destination>() {
						@Override
						public com.sap.core.configuration.client.api.Destination call() throws ExecutionException {
							return service.getDestination(name);
						}
					}, submonitor.newChild(3));
			Destination cloudDestination = DestinationUtils.createNewDestinationFromProperties(fullDestination.getProperties());
			serverDestinations.getDestinations().add(cloudDestination);
		}
	}

	@Override
	public void decryptPasswordIfNeeded(Destination destination, Properties properties, boolean initialLoad) {
		// we don't need that here
	}

	@Override
	public void reportFieldRemoval(Destination destination, String key) {
		// we don't need that here
	}

	/**
	 * Blocks until the server's state is known or the state refresh job has blacklisted the
	 * server. Then it returns the plugin's service for the server, creating the service on first
	 * use.
	 */
	public IConfigurationService getConfigurationService(IProgressMonitor monitor) throws CoreException {
		IServer server = getServer();
		CloudServer cloudServer = (CloudServer) server.loadAdapter(CloudServer.class, null);

		// Polls every 500 ms while the state is unknown. An interruption or a cancel on the
		// monitor ends the wait with the editor-open error.
		while (!CloudServerPlugin.refreshStateJob.isBlacklisted(server) && server.getServerState() == IServer.STATE_UNKNOWN) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(
						Messages.CloudDestinationPropsServerEditorPart_openEditorErrorMsg, e));
			}
			if (monitor.isCanceled()) {
				throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(
						Messages.CloudDestinationPropsServerEditorPart_openEditorErrorMsg, null));
			}
		}
		// If the loop ended because of the blacklist rather than a known state, the call fails
		// with the same error.
		if (CloudServerPlugin.refreshStateJob.isBlacklisted(server)) {
			throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(
					Messages.CloudDestinationPropsServerEditorPart_openEditorErrorMsg, null));
		}

		ICloudController jpaasController = CloudServerPlugin.getCloudController();
		HttpClient client;
		try {
			// A client is fetched on every call, but registerConfigurationService ignores it when
			// a service is already mapped for this server.
			client = jpaasController.getHttpClient(cloudServer.getJPaaSLoginData());
			CloudConnectivityEditorPlugin.registerConfigurationService(server, client);

			// Returns null when nothing is mapped, either because the client was null or because
			// creating the service failed and was only logged.
			return CloudConnectivityEditorPlugin.getConfigurationService(server);
		} catch (CoreException e) {
			// Wraps a failure to get the client in the editor-open error, keeping the original
			// exception as the cause.
			throw new CoreException(CloudConnectivityEditorPlugin.errorStatus(
					Messages.CloudDestinationPropsServerEditorPart_openEditorErrorMsg, e));
		}
	}

}
