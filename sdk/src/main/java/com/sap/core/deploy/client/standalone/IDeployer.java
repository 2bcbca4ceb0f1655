package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.progress.IProgressListener;

import java.io.InputStream;
import java.util.Map;

/**
 * Deploy API used to deploy, undeploy, start, stop and query applications.
 */
public interface IDeployer
{
	/**
	 * Special site identifier.
	 */
	String EMPTY_SITE = "EMPTY_SITE";

	/**
	 * Sets the HTTP proxy.
	 */
	void setHttpProxy(String host, int port);

	/**
	 * Deploys the given deployable.
	 * 
	 * @param host Host deployment target
	 * @param satId System Id of the instance where deploy process should be started
	 * @param site Site for which deployment will be done
	 * @param deployFileDesc Deployable which will be deployed
	 * @param userAgent User agent of the caller
	 * @return DeployResult
	 * @throws Exception
	 */
	DeployResult deploy(String host, String satId, String site, Descriptor deployFileDesc, String userAgent)
			throws Exception;

	/**
	 * Deploys the given deployable.
	 */
	@Deprecated
	DeployResult deploy(String host, String satId, String site, Descriptor deployFileDesc, String userAgent,
			InputStream content, String stringContent) throws Exception;

	/**
	 * Deploys the given deployable.
	 */
	DeployResult deploy(String satId, Descriptor deployFileDesc, String userAgent) throws Exception;

	/**
	 * Deploys the given deployable.
	 */
	@Deprecated
	DeployResult deploy(String satId, Descriptor deployFileDesc, String userAgent, InputStream content,
			String stringContent) throws Exception;

	/**
	 * Undeploys an application.
	 * 
	 * @param host Host deployment target
	 * @param satId System Id of the instance where undeploy process should be started
	 * @param site Site for which undeploy will be done
	 * @param userAgent User agent of the caller
	 * @return DeployResult
	 * @throws Exception
	 */
	DeployResult undeploy(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Undeploys an application.
	 */
	@Deprecated
	DeployResult undeploy(String host, String satId, String site, String userAgent, InputStream content,
			String stringContent) throws Exception;

	/**
	 * Undeploys an application.
	 * 
	 * @param host Host deployment target
	 * @param applicationName Application which will be undeployed
	 * @return DeployResult
	 * @throws Exception
	 */
	DeployResult undeploy(String host, String applicationName) throws Exception;

	/**
	 * Undeploys an application.
	 */
	@Deprecated
	DeployResult undeploy(String host, String applicationName, InputStream content, String stringContent)
			throws Exception;

	/**
	 * Starts the application.
	 */
	LifecycleResult start(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Starts the application.
	 */
	LifecycleResult start(String host, String satId, String site, String application, String userAgent)
			throws Exception;

	/**
	 * Starts the application, optionally waiting for it.
	 */
	LifecycleResult start(String host, String satId, String site, String application, String userAgent,
			boolean wait) throws Exception;

	/**
	 * Starts the application with global timeout specified.
	 */
	LifecycleResult start(String host, String satId, String site, String application, String userAgent,
			boolean wait, int globalTimeout, String startParams) throws Exception;

	/**
	 * Starts the application with global timeout specified.
	 */
	LifecycleResult start(String host, String satId, String site, String application, int globalTimeout,
			String userAgent) throws Exception;

	/**
	 * Starts the application.
	 */
	@Deprecated
	LifecycleResult start(String host, String satId, String site, String userAgent, InputStream content,
			String stringContent) throws Exception;

	/**
	 * Stops the application.
	 */
	LifecycleResult stop(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Stops the application.
	 */
	LifecycleResult stop(String host, String application) throws Exception;

	/**
	 * Stops the application.
	 */
	LifecycleResult stop(String host, String satId, String site, String application, String userAgent)
			throws Exception;

	/**
	 * Stops the application.
	 */
	@Deprecated
	LifecycleResult stop(String host, String satId, String site, String userAgent, InputStream content,
			String stringContent) throws Exception;

	/**
	 * Stops the application server process.
	 */
	LifecycleResult stopProcess(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Returns the appliances deployed on the specified host.
	 */
	RepositoryResult listAppliances(String host) throws Exception;

	/**
	 * Returns the appliances deployed on the specified host.
	 */
	@Deprecated
	RepositoryResult listAppliances(String host, InputStream content, String stringContent) throws Exception;

	/**
	 * Lists components on the server.
	 */
	RepositoryResult listComponents(String host, String container) throws Exception;

	/**
	 * Lists components on the server.
	 */
	@Deprecated
	RepositoryResult listComponents(String host, String container, InputStream content, String stringContent)
			throws Exception;

	/**
	 * Returns the status of the application.
	 */
	@Deprecated
	StatusResult getStatus(String host, String satId, String site, String userAgent, InputStream content,
			String stringContent) throws Exception;

	/**
	 * Returns the status of the application.
	 */
	StatusResult getStatus(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Provides basic status containing only application status.
	 */
	StatusResult getStatusBasic(String host, String application) throws Exception;

	/**
	 * Provides status details of the application components.
	 */
	Map<String, StatusResult> listAppComponentDetails(String host, String application) throws Exception;

	/**
	 * Returns the status of the application.
	 */
	StatusResult getStatus(String host, String satId, String site, String userAgent, String applicationIdentifier)
			throws Exception;

	/**
	 * Returns the status of the application.
	 */
	StatusResult getStatus(String host, String applicationIdentifier) throws Exception;

	/**
	 * Returns the status of an application server process.
	 */
	StatusResult getProcessStatus(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Disables an application server process.
	 */
	LifecycleResult disable(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Disables the application.
	 */
	LifecycleResult disable(String host, String application) throws Exception;

	/**
	 * Enables an application server process.
	 */
	LifecycleResult enable(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Enables the application.
	 */
	LifecycleResult enable(String host, String application) throws Exception;

	/**
	 * Starts maintenance.
	 */
	LifecycleResult startMaintenance(String host, String satId, String site, String amcAppName,
			String startAppName, String userAgent) throws Exception;

	/**
	 * Stops maintenance.
	 */
	LifecycleResult stopMaintenance(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Sets the downtime application.
	 */
	LifecycleResult setDowntimeApp(String host, String satId, String site, String maintenanceAppName,
			String userAgent) throws Exception;

	/**
	 * Clears the downtime application.
	 */
	LifecycleResult clearDowntimeApp(String host, String satId, String site, String userAgent) throws Exception;

	/**
	 * Restarts the application using the default restart strategy.
	 * 
	 * @param callback Callback notified about the progress of the operation.
	 * @return LifecycleResult
	 */
	LifecycleResult restart(String host, String satId, String site, String application, String userAgent,
			int timeout, IProgressListener callback) throws Exception;

	/**
	 * Restarts the application using the given restart strategy.
	 * 
	 * @param callback Callback notified about the progress of the operation.
	 * @return LifecycleResult
	 */
	LifecycleResult restart(String host, String satId, String site, String application, String userAgent,
			int timeout, IProgressListener callback, IRestartStrategy.RestartStrategy strategy) throws Exception;

	/**
	 * Returns RestartStrategy which is used as a default one.
	 * 
	 * @return RestartStrategy used by default in this implementation.
	 */
	IRestartStrategy.RestartStrategy getDefaultRestartStrategy();
}
