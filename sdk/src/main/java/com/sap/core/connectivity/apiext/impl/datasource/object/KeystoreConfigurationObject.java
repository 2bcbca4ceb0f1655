package com.sap.core.connectivity.apiext.impl.datasource.object;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each call should return a new stream, because consumers read and close it.
 */
public interface KeystoreConfigurationObject extends DataSourceObject {

	/**
	 * Creates new InputStream with keystore content.
	 * 
	 * @return the keystore content as InputStream.
	 * @throws IOException if the stream cannot be created
	 */
	public InputStream createInputStream() throws IOException;

}
