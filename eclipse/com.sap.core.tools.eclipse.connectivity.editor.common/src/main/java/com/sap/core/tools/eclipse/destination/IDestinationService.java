package com.sap.core.tools.eclipse.destination;

import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Server-side operations on destinations. Call initialize first with the server context. The
 * abstract implementation casts that context to IServer and needs it to read keystore files when
 * exporting. Export removes password entries. It writes a zip only when KeyStoreLocation or
 * TrustStoreLocation is present, and a plain properties file otherwise.
 */
public interface IDestinationService {

	/**
	 * Initializes the destination service in the context of the given server.
	 * 
	 * @param server
	 * @throws CoreException
	 */
	void initialize(Object server) throws CoreException;

	/**
	 * Uploads a destination to the server.
	 * 
	 * @param destination
	 *            The destination to upload.
	 * @param monitor
	 * @throws CoreException
	 */
	void uploadDestination(Destination destination, IProgressMonitor monitor) throws CoreException;

	/**
	 * Deletes a destination on the server.
	 * 
	 * @param destination
	 *            The destination to delete.
	 * @param monitor
	 * @throws CoreException
	 */
	void deleteDestination(Destination destination, IProgressMonitor monitor) throws CoreException;

	/**
	 * Retrieves the list of destinations from the server.
	 * 
	 * @param monitor
	 * @return Returns the remote destinations.
	 * @throws CoreException
	 */
	ServerDestinations getServerDestinations(IProgressMonitor monitor) throws CoreException;

	/**
	 * Exports a destination to a file.
	 * 
	 * @param destination
	 *            The destination to export.
	 * @param file
	 *            Target file.
	 * @throws CoreException
	 */
	void exportDestination(Destination destination, File file) throws CoreException;

	/**
	 * Returns the configuration service.
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	IConfigurationService getConfigurationService(IProgressMonitor monitor) throws CoreException;

	/**
	 * Decrypts the password of the destination if necessary.
	 * 
	 * @param destination
	 * @param properties
	 * @param keepCompatibility
	 **/
	void decryptPasswordIfNeeded(Destination destination, Properties properties, boolean keepCompatibility);

	/**
	 * Reports that a field was removed from the destination.
	 */
	void reportFieldRemoval(Destination destination, String fieldName);

}
