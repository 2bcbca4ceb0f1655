package com.sap.core.deploy.client.standalone;

import java.io.InputStream;

/**
 * Interface for handling component specific urls
 * 
 */
public interface IComponentUrlManager {

	/**
	 * Sets the given component URL for that component This configuration is
	 * persisted in the platform
	 * 
	 * @param accountName
	 *            identifies the landscape containing the changed component.
	 * 
	 * @param componentName
	 *            identifies the name of the component for which the URL is set
	 * 
	 * @param componentUrl
	 *            is the component URL that is set to the component
	 * 
	 * @param userName
	 *            (!Caution: VPN connection needs to be active) The userName is
	 *            needed for the authentication by the platform REST interface
	 * 
	 * @param userPassword
	 *            (!Caution: VPN connection needs to be active) The
	 *            userPassword is needed for the authentication by the platform
	 *            REST interface
	 * 
	 * @param pathToCertificate
	 *            (!Caution: VPN connection needs to be active) The
	 *            pathToCertificate are needed for the authentication by the
	 *            platform REST interface
	 * 
	 * @param certificatePassword
	 *            (!Caution: VPN connection needs to be active) The
	 *            certificatePassword is needed for the authentication by the
	 *            platform REST interface
	 *
	 * @return a result representing success or error
	 * 
	 * @throws Exception
	 */
	@Deprecated
	public DeployResult setComponentUrl(String accountName,
			String componentName, String componentUrl, String userName,
			String userPassword, InputStream pathToCertificate,
			String certificatePassword) throws Exception;

	/**
	 * Sets the given component URL for that component This configuration is
	 * persisted in the platform
	 * 
	 * 
	 * @param accountName
	 *            identifies the landscape containing the changed component.
	 * 
	 * @param componentName
	 *            identifies the name of the component for which the URL is set
	 * 
	 * @param componentUrl
	 *            is the component URL that is set to the component
	 * 
	 * @param userName
	 *            (!Caution: VPN connection needs to be active) The userName is
	 *            needed for the authentication by the platform REST interface
	 * 
	 * @param userPassword
	 *            (!Caution: VPN connection needs to be active) The
	 *            userPassword is needed for the authentication by the platform
	 *            REST interface
	 *
	 * @return a result representing success or error
	 * 
	 * @throws Exception
	 */
	public DeployResult setComponentUrl(String accountName,
			String componentName, String componentUrl, String userName,
			String userPassword) throws Exception;
}
