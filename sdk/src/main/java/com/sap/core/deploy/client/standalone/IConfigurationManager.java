package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.standalone.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.client.standalone.commons.runtime.Version;
import com.sap.core.deploy.client.standalone.exceptions.DeployClientException;

import java.util.Collection;
import java.util.List;

/**
 * Reads and changes application configuration and lists the runtimes of a landscape. Every
 * operation reports failure through DeployClientException.
 */
public interface IConfigurationManager {

	/**
	 * Takes no landscape URL, unlike the listing methods below.
	 */
	public List<VmSize> getVmSizes() throws DeployClientException;

    /**
	 * Retrieves the application configuration stored in Java Services on given
	 * landscape.
	 * 
	 * 
	 * @param environmentUrl
	 *            landscape from which the configuration is loaded
	 * @param applicationName
	 *            The application name
	 * @param jaasApplicationId
	 *            The application id
	 * 
	 * @return configuration data (JVM parameters, Java version and assigned
	 *         JPaaS services)
	 * 
	 * @throws DeployClientException
	 */
	public ComponentAttributesResult getConfiguration(String environmentUrl,
			String applicationName, String jaasApplicationId)
			throws DeployClientException;

	/**
	 * Returns the same result type as getConfiguration.
	 */
	public ComponentAttributesResult setConfigurationProperty(
			String applicationId, String property,
			ApplicationRequest serviceRequest) throws DeployClientException;

	/**
	 * Return a list of supported runtime versions for selected application
	 * 
	 * @param applicationRuntime
	 *            for which we want to list versions
	 * @param excludeDeprecated
	 *            whether deprecated versions are left out
	 * @param environmentUrl
	 *            landscape from which we want to load version
	 * @return the runtime versions
	 * @throws DeployClientException
	 */
	public Collection<Version> listRuntimeVersions(
			String applicationRuntime, boolean excludeDeprecated,
			final String environmentUrl) throws DeployClientException;

	/**
	 * The parameter order differs from listRuntimeVersions: environmentUrl comes first here, and a
	 * referenceRuntime is added.
	 */
	public Collection<RuntimeVersions> listRuntimesAndVersions(
			final String environmentUrl, boolean excludeDeprecated,
			String referenceRuntime) throws DeployClientException;

	public List<String> listRuntimeTypes(String environmentUrl)
			throws DeployClientException;

}
