package com.sap.core.deploy.client;

import com.sap.core.deploy.client.impl.ComponentUrlManagerImpl;
import com.sap.core.deploy.client.impl.ConfigurationManagerImpl;
import com.sap.core.deploy.client.impl.DeployerImpl;

import org.apache.http.client.HttpClient;

/**
 * Base class for obtaining references of deployment operation objects related to different domains.
 *
 */
public abstract class DeployClient {
	
	public final static String LOG_SEVERITY_KEY = "logSeverity";
	
	/**
	 * Constructs a IDeployer object, through which the client arranges the user deployment operations.
	 * Incorporate such an object to begin the deployment workflow.
	 *
	 * @see DeployClient#getDeployInterface(String, HttpClient)
	 * @see IDeployer
	 */
	public static IDeployer getDeployInterface(String accountName){
		// Every factory call returns a new DeployerImpl, and nothing is cached or shared between
		// instances except an HttpClient the caller passes in.
		return new DeployerImpl(accountName);
	}
	
	/**
	 * Variant without an account name; only the given HttpClient is passed on.
	 */
	public static IDeployer getDeployInterface(HttpClient httpClient){
		return new DeployerImpl(httpClient);
	}
	
	/**
	 * Constructs a IDeployer object, through which the client arranges the user deployment operations.
	 * Incorporate such an object to begin the deployment workflow.
	 * 
	 * @see DeployClient#getDeployInterface(String)
	 * @see IDeployer
	 */
	public static IDeployer getDeployInterface(String accountName, HttpClient httpClient){
		// Account name and HTTP client are both supplied by the caller.
		return new DeployerImpl(accountName, httpClient);
	}
	
	/**
	 * Constructs a IDeployer object, through which the client arranges the user deployment operations.
	 * Incorporate such an object to begin the deployment workflow.
	 * 
	 * @see DeployClient#getDeployInterface(String)
	 * @see IDeployer
	 */
	public static IDeployer getDeployInterface(String accountName, HttpClient httpClient, DeployFeedbackListener feedbackListener){
		// The listener receives the batch callbacks declared in DeployFeedbackListener.
		return new DeployerImpl(accountName, httpClient, feedbackListener);
	}
	
	/**
	 * Constructs an IDeployer object, through which the client arranges the user deployment operations.
	 * Incorporate such an object to begin the deployment workflow.
	 * 
	 * @see DeployClient#getDeployInterface(String)
	 * @see IDeployer
	 */
	public static IDeployer getDeployInterface(String accountName, HttpClient httpClient, DeployFeedbackListener feedbackListener, String agentName, String agentVersion){
		// Agent name and version are passed unchanged to DeployerImpl together with the other
		// arguments.
		return new DeployerImpl(accountName, httpClient, feedbackListener, agentName, agentVersion);
	}
	
	/**
	 * Constructs an IComponentUrlManager object, through which the client arranges the user deployment operations
	 * as set component URL.
	 * Incorporate such an object to begin the deployment workflow.
	 * 
	 * @see DeployClient#getComponentUrlManager(HttpClient)
	 * @see IComponentUrlManager
	 */
	public static IComponentUrlManager getComponentUrlManager(){
		// Returns a new ComponentUrlManagerImpl built without a caller-supplied HttpClient.
		return new ComponentUrlManagerImpl();
	}
	
	
	/**
	 * Constructs an IComponentUrlManager object, through which the client arranges the user deployment operations
	 * as set component URL.
	 * Incorporate such an object to begin the deployment workflow.
	 * 
	 * @see DeployClient#getComponentUrlManager()
	 * @see IComponentUrlManager
	 */
	public static IComponentUrlManager getComponentUrlManager(final HttpClient httpClient){
		return new ComponentUrlManagerImpl(httpClient);
	}

	/**
	 * Constructs the interface between the network client and configuration manager.
	 * 
	 * @see IConfigurationManager
	 * @return IConfigurationManager object
	 */
	public static IConfigurationManager getConfigurationManager(final HttpClient httpClient, String accountName, final String agentName, final String agentVersion){
		// Most complete overload; the shorter overloads below omit the agent details and then the
		// account name.
		return new ConfigurationManagerImpl(httpClient, accountName, agentName, agentVersion);
	}
	
	/**
	 * Constructs the interface between the network client and configuration manager.
	 * 
	 * @see IConfigurationManager
	 * @return IConfigurationManager object
	 */
	public static IConfigurationManager getConfigurationManager(final HttpClient httpClient, final String accountName){
		return new ConfigurationManagerImpl(httpClient, accountName);
	}
	
	/**
	 * Constructs the interface between the network client and configuration manager.
	 * 
	 * @see IConfigurationManager
	 * @return IConfigurationManager object
	 */
	public static IConfigurationManager getConfigurationManager(final HttpClient httpClient){
		// Only the HttpClient is supplied; account and agent details are not passed.
		return new ConfigurationManagerImpl(httpClient);
	}

}
