package com.sap.core.deploy.client;

import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;

import java.util.Collection;
import java.util.List;

/**
 * Interface for retrieving information on runtimes and setting module configuration.
 *
 */
public interface IConfigurationManager {
	/**
	 * Obtains the sizes of VMs that can be allocated for deploying the modules.
	 * 
	 * @return List of supported VM sizes.
	 * @throws DeployClientException
	 */
	List<VmSize> getVmSizes() throws DeployClientException;

	/**
	 * Retrieves the configuration attributes associated with a module.
	 * 
	 * @param space
	 *            - The space the app belongs to.
	 * @param appName
	 *            - The name of the application owning the module.
	 * @param moduleName
	 *            - The name of the module whose configuration is to be retrieved.
	 * @return {@link ComponentAttributesResult} object holding the attributes result.
	 * @throws DeployClientException
	 */
	ComponentAttributesResult getConfiguration(String space, String appName, String moduleName)
			throws DeployClientException;

	/**
	 * Sets configuration property.
	 * 
	 * @param space
	 *            Current deployment space
	 * @param appName
	 *            Name of the application
	 * @param request
	 *            The configuration request.
	 * @return {@link ComponentAttributesResult} object holding the configuration result.
	 * @throws DeployClientException
	 */
	ComponentAttributesResult setConfigurationProperty(String space, String appName, ApplicationRequest request)
			throws DeployClientException;

	/**
	 * Obtains the runtime versions installed in the cluster.
	 * 
	 * @param space
	 *            Current deployment space
	 * @param activeOnly
	 *            Whether only the active versions should be returned. If true, non-active versions are filtered out
	 * @return Result Collection of runtime version objects.
	 * @throws DeployClientException
	 */
	Collection<Version> listRuntimeVersions(final String space, boolean activeOnly, String vmSize)
			throws DeployClientException;

	/**
	 * Obtains the runtime versions installed in the cluster.
	 * 
	 * @param space
	 *            Current deployment space
	 * @param activeOnly
	 *            Whether only the active versions should be returned. If true, non-active versions are filtered out
	 * @return Result Collection of RuntimeVersions objects.
	 * @throws DeployClientException
	 */
	Collection<RuntimeVersions> listRuntimesAndVersions(final String space, boolean activeOnly, String vmSize)
			throws DeployClientException;

	/**
	 * Obtains the runtime types installed in the cluster.
	 * 
	 * @param space
	 *            Current deployment space
	 * @return Result Collection of runtime type objects.
	 * @throws DeployClientException
	 */
	List<String> listRuntimeTypes(String space) throws DeployClientException;
}
