package com.sap.core.deploy.client;

import com.sap.core.deploy.client.progress.IProgressListener;

import java.io.InputStream;
import java.util.Map;

/**
 * Interface for defining deployer methods from or to the SAPcloudPlatform
 * 
 */
public interface IDeployer {

	/**
	 * Shared constant whose value is its own name. Fields declared in an interface are always
	 * public, static and final, so every implementation sees this same value.
	 */
	public final static String EMPTY_SITE = "EMPTY_SITE";

	/**
	 * Set proxy name and proxy port the Web Socket Client shall connect
	 * 
	 * @param proxy
	 *            the proxy name
	 * @param proxyPort
	 *            the proxy port
	 */
	void setHttpProxy(String proxy, int proxyPort);

	/**
	 * Deploy the archive file or folder into the SAPcloudPlatform by streaming
	 * to the virtual host associated with the SAPcloudPlatform instance
	 * Application URI (host and port) to deploy into the SAPcloudPlatform
	 * application server persistent volume.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the deployment company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial Deployment
	 * @param descriptor
	 *            of the runtime deployment
	 * @param archive file contents stream of the application to deploy (ZIP file)
	 * @param envVars
	 *            environment variables
	 * @return deploy result
	 * @throws Exception if the deploy action fails
	 */
	@Deprecated
	DeployResult deploy(String username, String password, String company, Descriptor descriptor, String envVars, InputStream archive, String sapId)
			throws Exception;

	/**
	 * Deploy the archive file or folder into the SAPcloudPlatform by streaming
	 * to the virtual host associated with the SAPcloudPlatform instance
	 * Application URI (host and port) to deploy into the SAPcloudPlatform
	 * application server persistent volume.
	 * If the archive application name is empty then application name will be same as the archive name.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the deployment company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial Deployment
	 * @param descriptor
	 *            of the runtime deployment
     * @param envVars
     *            environment variables
	 * @return deploy result
	 * @throws Exception if the deploy action fails
	 */
	DeployResult deploy(String username, String password, String company, Descriptor descriptor, String envVars) throws Exception;

    /**
     * Deploy the archive file or folder into the SAPcloudPlatform by streaming
     * to the virtual host associated with the SAPcloudPlatform instance
     * Application URI (host and port) to deploy into the SAPcloudPlatform
     * application server persistent volume.
     *
     * @param host
     *            of the cloud deployment target. A space separated pair of host and administration 
     * 				HTTP port is also supported
     * @param descriptor
     *            of the runtime deployment
     * @param envVars
     *            environment variables
     * @param archive file contents stream of the application to deploy (ZIP file)
     * @param sapId
     *            associated to the application
     * @return deploy result
     */
    @Deprecated
	DeployResult deploy(String host, Descriptor descriptor, String envVars, InputStream archive, String sapId) throws Exception;

    /**
     * Deploy the archive file or folder into the SAPcloudPlatform by streaming
     * to the virtual host associated with the SAPcloudPlatform instance
     * <application URI> (host and port) to deploy into the SAPcloudPlatform
     * application server persistent volume.
     * If the archive application name is empty then application name will be same as the archive name.
     *
     * @param host
     *            of the cloud deployment target. A space separated pair of host and administration
     * 				HTTP port is also supported
     * @param descriptor
     *            of the runtime deployment
     * @param envVars
     *            environment variables
     * @return deploy result
     */
    DeployResult deploy(String host, Descriptor descriptor, String envVars) throws Exception;


	/**
	 * Undeploy all application server related persisted artifacts from the
	 * <application_id> by streaming to the virtual host associated with the
	 * SAPcloudPlatform instance <application_URI> (host and port) from which to
	 * undeploy
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param appName
	 *            of the application to undeploy
	 * @param archive file contents stream of the application
	 * @param sapId
	 *            associated to the application
	 * @return undeploy result
	 * @throws Exception if the undeploy action fails
	 */
	@Deprecated
    DeployResult undeploy(String username, String password, String company, String appName, InputStream archive, String sapId)
			throws Exception;
	
	/**
	 * Undeploy all application server related persisted artifacts from the
	 * <application_id> by streaming to the virtual host associated with the
	 * SAPcloudPlatform instance <application_URI> (host and port) from which to
	 * undeploy
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param appName
	 *            of the application to undeploy
	 * @return undeploy result
	 * @throws Exception if the undeploy action fails
	 */
	DeployResult undeploy(String username, String password, String company, String appName) throws Exception;

	/**
	 * Undeploy all application server related persisted artifacts from the
	 * <application_id> by streaming to the virtual host associated with the
	 * SAPcloudPlatform instance <application_URI> (host and port) from which to
	 * undeploy
	 * 
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param appName
	 *            of the application to undeploy
	 * @param archive file contents stream of the application
	 * @param sapId
	 *            associated to the application
	 * @return undeploy result
	 * @throws Exception if the undeploy action fails
	 */
	@Deprecated
    DeployResult undeploy(String company, String appName, InputStream archive, String sapId) throws Exception;

	/**
	 * Undeploy all application server related persisted artifacts from the
	 * <application_id> by streaming to the virtual host associated with the
	 * SAPcloudPlatform instance <application_URI> (host and port) from which to
	 * undeploy
	 * 
	 * @param host
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param appName
	 *            of the application to undeploy
	 * @return undeploy result
	 * @throws Exception if the undeploy action fails
	 */
	DeployResult undeploy(String host, String appName) throws Exception;

	/**
	 * Start the specified (persisted in the application server persistent
	 * volume) application. Implements the method by streaming to the virtual
	 * host associated with the SAPcloudPlatform instance <application_URI>
	 * (host and port) from which to start the application.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @return lifecycle operation result
	 * @throws Exception if the start action fails
	 */
	LifecycleResult start(String username, String password, String company, String host) throws Exception;

	/**
	 * Start the specified (persisted in the application server persistent
	 * volume) application. Implements the method by streaming to the virtual
	 * host associated with the SAPcloudPlatform instance <application_URI>
	 * (host and port) from which to start the application.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @param archive file contents stream of the application
	 * @param sapId associated to the application
	 * @return lifecycle operation result
	 * @throws Exception if the start action fails
	 */
	@Deprecated
    LifecycleResult start(String username, String password, String company, String host, InputStream archive, String sapId) throws Exception;

    /**
     * Start the specified (persisted in the application server persistent
     * volume) application. Implements the method by streaming to the virtual
     * host associated with the SAPcloudPlatform instance <application_URI>
     * (host and port) from which to start the application.
     *
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @param appName name of the application
     * @return lifecycle operation result
     * @throws Exception if the start action fails
     */
    LifecycleResult start(String username, String password, String company, String host, String appName) throws Exception;

    /**
     * Start the specified (persisted in the application server persistent
     * volume) application. Implements the method by streaming to the virtual
     * host associated with the SAPcloudPlatform instance <application_URI>
     * (host and port) from which to start the application.
     * 
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @param appName name of the application            
     * @param wait if method should wait for the application to start     
     * @return lifecycle operation result
     * @throws Exception if the start action fails
     */
    LifecycleResult start(String username, String password, String company, String host, String appName, boolean wait) throws Exception;

    /**
     * Start the specified (persisted in the application server persistent
     * volume) application. Implements the method by streaming to the virtual
     * host associated with the SAPcloudPlatform instance <application_URI>
     * (host and port) from which to start the application.
     * 
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @param appName name of the application            
     * @param wait if method should wait for the application to start     
     * @param timeout timeout value to wait in seconds for the application to start, -1 for endless
     * @param processName name of the application process to start, null for all
     * @return lifecycle operation result
     * @throws Exception if the start action fails
     */
	LifecycleResult start(String username, String password, String company, String host, String appName, boolean wait, int timeout, String processName) throws Exception;
    
    /**
     * Start the specified (persisted in the application server persistent
     * volume) application. Implements the method by streaming to the virtual
     * host associated with the SAPcloudPlatform instance <application_URI>
     * (host and port) from which to start the application.
     * 
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @param appName name of the application            
     * @param timeout timeout value to wait in seconds for the application to start
     * @return lifecycle operation result
     * @throws Exception if the start action fails
     */
    LifecycleResult start(String username, String password, String company, String host, int timeout, String appName) throws Exception;

	/**
	 * Stops the deployed application identified by the context root.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @return lifecycle operation result
	 * @throws Exception if the stop action fails
	 */
	LifecycleResult stop(String username, String password, String company, String host) throws Exception;

	/**
	 * Stops the application named appName for the given company. Unlike the four-argument stop, it
	 * takes no user, password or host, and it names the application directly instead of deriving
	 * it from a host.
	 */
	LifecycleResult stop(String company, String appName) throws Exception;

	/**
	 * Stops the deployed application identified by the context root.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @param appName name of the application
	 * @return lifecycle operation result
	 * @throws Exception if the stop action fails
	 */
	LifecycleResult stop(String username, String password, String company, String host, String appName) throws Exception;


	/**
	 * Stops the deployed application identified by the context root.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @param archive file contents stream of the application
	 * @param sapId
	 *            associated to the application
	 * @return lifecycle operation result
	 * @throws Exception if the stop action fails
	 */
	@Deprecated
    LifecycleResult stop(String username, String password, String company, String host, InputStream archive, String sapId) throws Exception;

	/**
     * Stops the deployed application identified by the context root.
     *
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param appName the app name
     * @return lifecycle operation result
     * @throws Exception  if the stop action fails
     */
    LifecycleResult stopProcess(String username, String password, String company, String appName) throws Exception;

	/**
	 * Lists of the different applications deployed onto the associated user
	 * account. The method implementation streams to the virtual host associated
	 * with the SAPcloudPlatform instance <application_URI> (host and port),
	 * which represent the URI of the application server instance in the cloud.
	 * 
	 * @param host
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @return result listing the applications
	 * @throws Exception if the result is not as expected
	 */
	RepositoryResult listAppliances(String host) throws Exception;

	/**
	 * Lists of the different applications deployed onto the associated user
	 * account. The method implementation streams to the virtual host associated
	 * with the SAPcloudPlatform instance <application_URI> (host and port),
	 * which represent the URI of the application server instance in the cloud.
	 * 
	 * @param host
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param archive file contents stream of the application
	 * @param sapId
	 *            associated to the application
	 * @return result list of applications
	 * @throws Exception if the result is not as expected
	 */
	@Deprecated
    RepositoryResult listAppliances(String host, InputStream archive, String sapId) throws Exception;

	/**
	 * Lists the entries of one application on the given host. The entries come back as a string
	 * array in RepositoryResult, and that array may be null.
	 */
	RepositoryResult listComponents(String host, String appName) throws Exception;

	/**
	 * Deprecated form of the call above that also passes the archive stream and sapId, like the
	 * other deprecated overloads. New callers should use the two-argument form.
	 */
	@Deprecated
	RepositoryResult listComponents(String host, String appName, InputStream archive, String sapId) throws Exception;

	/**
	 * Provides the status of the application specified by the application id from
	 * which the runtime status is queried
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @param archive file contents stream of the application
	 * @param sapId
	 *            associated to the application
	 * @return the application status
	 * @throws Exception if the method fails to provide the application status
	 */
	@Deprecated
	StatusResult getStatus(String username, String password, String company, String host, InputStream archive, String sapId) throws Exception;


	/**
	 * Similar to {@link #getStatus(String, String, String, String, InputStream, String)}
	 * except method takes application id as argument instead of an archive.
	 */
	StatusResult getStatus(String username, String password, String company, String host) throws Exception;

    /**
     * Gives a short status information of an application. It doesn't contain
     * any details about the application itself.
     *
     * @param company  name valid for a SAPcloudPlatform Dev Trial deployment
     * @param appName  the appName
     * @return the application status
     * @throws Exception if the method fails to provide the application status
     */
    StatusResult getStatusBasic(String company, String appName) throws Exception;

    /**
     * Provides the status of an application and all its processes. The status
     * information are aggregated by process instances.
     * @param company name valid for a SAPcloudPlatform Dev Trial deployment.
     * @param appName the appName
     * @return a map containing a status result for each running process.
     * @throws Exception except if communication fails
     */
    Map<String, StatusResult> listAppComponentDetails(String company, String appName) throws Exception;

    /**
     * Provides the status of the application specified by the application id from
     * which the runtime status is queried
     *
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @param appName
     *            the app name
     * @return the application status
     * @throws Exception if the method fails to provide the application status
     */
    StatusResult getStatus(String username, String password, String company, String host, String appName) throws Exception;

	/**
	 * Similar to {@link #getStatus(String, String, String, String, InputStream, String)}
	 * except method takes application id as argument instead of an archive.
	 */
	StatusResult getStatus(String company, String appName) throws Exception;

    /**
     * Provides the status of the application specified by the application id from
     * which the runtime status is queried
     *
     * @param username
     *            of a Dev Trial user member of the associated deployment
     *            company
     * @param password
     *            encrypted password of the user
     * @param company
     *            name valid for a SAPcloudPlatform Dev Trial deployment
     * @param host
     *            the target host
     * @return the application status
     * @throws Exception if the method fails to provide the application status
     */
    StatusResult getProcessStatus(String username, String password, String company, String host) throws Exception;

	/**
	 * Disables the application server process loadbalancing endpoint in the
	 * load balancing configuration of the system. After the operation completes
	 * successfully, the operation will have to restart.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @return lifecycle operation result 
	 * @throws Exception if the operation fails
	 */
	LifecycleResult disable(String username, String password, String company, String host) throws Exception;

    /**
     * Same operation as the credential-based disable, but it takes only the company and the
     * application name.
     */
    LifecycleResult disable(String company, String appName) throws Exception;

	/**
	 * Enables the application server process loadbalancing endpoint in the load
	 * balancing configuration of the system. After the operation completes
	 * successfully, the operation will have to restart.
	 * 
	 * @param username
	 *            of a Dev Trial user member of the associated deployment
	 *            company
	 * @param password
	 *            encrypted password of the user
	 * @param company
	 *            name valid for a SAPcloudPlatform Dev Trial deployment
	 * @param host
	 *            the target host
	 * @return lifecycle operation result 
	 * @throws Exception if the operation fails
	 */
	LifecycleResult enable(String username, String password, String company, String host) throws Exception;


	/**
	 * Same operation as the credential-based enable, but it takes only the company and the
	 * application name.
	 */
	LifecycleResult enable(String company, String appName) throws Exception;

    /**
     * Starts maintenance mode for appName on the given host, using the given content.
     * LifecycleResult has a field for the maintenance application name, which callers can read
     * back with getMaintenanceApplication.
     */
    LifecycleResult startMaintenance(String username, String password, String company, String host, String appName, String content) throws Exception;

    /**
     * Counterpart of startMaintenance. It takes only the host and no application name or content.
     */
    LifecycleResult stopMaintenance(String username, String password, String company, String host) throws Exception;

    /**
     * Sets a downtime application for appName from the given content. LifecycleResult has a field
     * for the downtime application name, which callers can read back with getDowntimeApplication.
     */
    LifecycleResult setDowntimeApp(String username, String password, String company, String appName, String content) throws Exception;

    /**
     * Counterpart of setDowntimeApp. It takes the host instead of an application name, and no
     * content.
     */
    LifecycleResult clearDowntimeApp(String username, String password, String company, String host) throws Exception;

    /**
     * Restarts processName on the host and reports progress to pl. This overload takes no
     * RestartStrategy; the overload below takes one explicitly.
     */
    LifecycleResult restart(String username, String password, String company, String host, String processName, int timeout, IProgressListener pl) throws Exception;

    /**
     * Same as the overload above, but the caller picks the strategy. RestartStrategy has a single
     * constant, ONE_BY_ONE, and its description lists the steps that strategy follows.
     */
    LifecycleResult restart(String username, String password, String company, String host, String processName, int timeout, IProgressListener pl, IRestartStrategy.RestartStrategy restartStrategy) throws Exception;

    /**
     * Lets callers find out which strategy applies when they do not name one. ONE_BY_ONE is the
     * only value the enum can return.
     */
    IRestartStrategy.RestartStrategy getDefaultRestartStrategy();
}
