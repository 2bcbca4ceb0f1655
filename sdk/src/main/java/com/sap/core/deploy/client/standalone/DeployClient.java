/*
 * Offers static factory overloads for deployers, component URL managers and configuration
 * managers. Each overload passes whichever of account name, HTTP client, feedback listener, and
 * agent name and version it receives to the matching implementation constructor. Every call builds
 * a new instance, and nothing is cached or shared between the returned objects.
 */
package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.impl.ComponentUrlManagerImpl;
import com.sap.core.deploy.client.standalone.impl.ConfigurationManagerImpl;
import com.sap.core.deploy.client.standalone.impl.DeployerImpl;

import org.apache.http.client.HttpClient;

/**
 * Class for creating different client interfaces
 * 
 */
public abstract class DeployClient {

	public static final String LOG_SEVERITY_KEY = "logSeverity";

	// factory methods for the deployer
	public static IDeployer getDeployInterface(final String accountName) {

		// A new deployer is created on each call, so two calls never return the same instance.
		return new DeployerImpl(accountName);
	}

	public static IDeployer getDeployInterface(final HttpClient httpClient) {

		return new DeployerImpl(httpClient);
	}

	public static IDeployer getDeployInterface(final String accountName,
			final HttpClient httpClient) {

		return new DeployerImpl(accountName, httpClient);
	}

	public static IDeployer getDeployInterface(final String accountName,
			final HttpClient httpClient,
			final DeployFeedbackListener feedbackListener) {

		return new DeployerImpl(accountName, httpClient, feedbackListener);
	}

	public static IDeployer getDeployInterface(final String accountName,
			final HttpClient httpClient,
			final DeployFeedbackListener feedbackListener,
			String agentName, String agentVersion) {

		// This is the only deployer overload that forwards agent name and version.
		return new DeployerImpl(accountName, httpClient, feedbackListener,
				agentName, agentVersion);
	}

	// factory methods for the ComponentUrlManager
	public static IComponentUrlManager getComponentUrlManager() {

		// The no-argument variant leaves the choice of HTTP client to the implementation.
		return new ComponentUrlManagerImpl();
	}

	public static IComponentUrlManager getComponentUrlManager(
			final HttpClient httpClient) {

		return new ComponentUrlManagerImpl(httpClient);
	}

	// factory methods for the ConfigurationManager
	public static IConfigurationManager getConfigurationManager(
			final HttpClient httpClient, final String accountName,
			final String agentName, final String agentVersion) {
		// Forwards agent name and version in addition to the client and account.
		return new ConfigurationManagerImpl(httpClient, accountName,
				agentName, agentVersion);
	}

	public static IConfigurationManager getConfigurationManager(
			final HttpClient httpClient, final String accountName) {
		return new ConfigurationManagerImpl(httpClient, accountName);
	}

	public static IConfigurationManager getConfigurationManager(
			final HttpClient httpClient) {
		return new ConfigurationManagerImpl(httpClient);
	}

}
