package com.sap.core.admin.server.password.cmd.client;

import java.io.IOException;

/**
 * The interface of the client, communication with the LM Orchestrator.
 *
 */
public interface OrchestratorClient {

	/**
	 * Set a password for an application.
	 * @param application
	 *            the name of the application
	 * @param tenant
	 *            the tenant
	 * @param passwordName
	 *            the name of the password
	 * @param passwordValue
	 *            the value of the password
	 * @param host
	 *            the landscape host to perform the operation against
	 * @return the result of the set password operation
	 * @throws HttpClientFactoryException
	 * @throws IOException
	 */
	OrchestratorResult setPassword(String application, String tenant, String passwordName, String passwordValue, String host) throws HttpClientFactoryException, IOException;

	/**
	 * List password for a particular application.
	 *
	 * @param application
	 *            the name of the application
	 * @param tenant
	 *            the tenant
	 * @param host
	 *            the landscape host to perform the operation against
	 * @return the result of the list password operation
	 * @throws HttpClientFactoryException
	 * @throws IOException
	 */
	OrchestratorResult listPasssword(String application, String tenant, String host) throws HttpClientFactoryException, IOException;
	
	/**
	 * Delete password.
	 *
	 * @param application
	 *            the name of the application
	 * @param tenant
	 *            the tenant
	 * @param passwordName
	 *            the name of the password
	 * @param host
	 *            the landscape host to perform the operation against
	 * @return the result of the delete password operation
	 * @throws HttpClientFactoryException
	 * @throws IOException
	 */
	OrchestratorResult deletePassword(String application, String tenant, String passwordName, String host) throws HttpClientFactoryException, IOException;
}
