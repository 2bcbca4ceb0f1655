package com.sap.core.deploy.client;

import java.io.InputStream;

/**
 * Low level component manager interface.
 * 
 */
public interface IComponentUrlManager {
	/**
	 * 
	 * Performs a set component URL operation
	 * 
	 * @param user
	 *            - user name
	 * @param space
	 *            - space name
	 * @param appName
	 *            - application/collection name
	 * @param compName
	 *            - component name
	 * @param componentUrl
	 *            - the component URL
	 * @param urlContent
	 *            - an inputStream for the config file containing the component URL
	 * @param mode
	 *            - the mode of the URL content
	 * @throws Exception
	 */
	@Deprecated
	public DeployResult setComponentUrl(String user, String space, String appName, String compName, String componentUrl,
			InputStream urlContent, String mode) throws Exception;
	
	/**
	 * Variant without the config content stream and mode arguments; the overload that takes them
	 * is deprecated.
	 */
	public DeployResult setComponentUrl(final String user, final String space, final String appName, final String compName, final String componentUrl) throws Exception;

}
