package com.sap.core.js.deployer.watchservice;

/**
 * FileSystemEventsListener passes every path to every registered deployer, so an implementation
 * also receives files it does not handle. A getBundleId result of -1 means "not deployed" and
 * selects between deploy, update and skip. The boolean results of deploy, undeploy and update are
 * not checked by the listener.
 */
public interface IDeployer {

	/**
	 * Called when file {@code path} is detected and new OSGi bundle has to be
	 * deployed.
	 * @param path represents the pickup's path of the deployed file. 
	 * @return boolean value {@code true} is returned when the new bundle is deployed 
	 * successfully; {@code false} otherwise.
	 */
	boolean deploy(final String path);

	/**
	 * Called when file {@code path} is detected and deployed OSGi bundle has to be
	 * undeployed.
	 * @param path represents the pickup's path of the undeployed file. 
	 * @return boolean value {@code true} is returned when the new bundle is successfully
	 * undeployed; {@code false} otherwise.
	 */
	boolean undeploy(final String path);

	/**
	 * Called when file {@code path} is detected and the deployed OSGi bundle has to be 
	 * updated.
	 * @param path represents the pickup's path of the bundle which has to be updated. 
	 * @return boolean value {@code true} is returned when the bundle is successfully
	 * updated; {@code false} otherwise.
	 */
	boolean update(final String path);
	
	/**
	 * For deployed bundles {@code id} of the bundle is returned.
	 * @param path represents the pickup's path of an arbitrary file. 
	 * @return {@code id} of deployed bundle with pickup name {@code path}; if there is no deployed
	 * bundle with pickup name {@code path} -1 is returned 
	 */
	long getBundleId(final String path);
	
	/**
	 * If the file is modified since the last check this method returns {@code true}. If the file
	 * is not modified or any exception is thrown {@code false} is returned in order to avoid potential 
	 * errors. 
	 * @param path represents the pickup's path of an arbitrary file.
	 * @return {@code true} if the file is modified since the last check; {@code false} is returned in 
	 * order to avoid potential errors, otherwise.
	 */
	boolean isUpdated(final String path);
	
	/**
	 * Called for setting the copy timeout of large files.
	 * @param copyTimeout maximum time in milliseconds for which pick up client 
	 * will wait in order to detect that the copy of a large file finished successfully.
	 */
	void setLargeFileCopyTimeout(final long copyTimeout);

}
