/*
 * Implements the extra-properties hook as a no-op, so this provider adds nothing beyond its base
 * class.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DefaultHttpURLConnectionProvider extends HttpURLConnectionProvider {

	public DefaultHttpURLConnectionProvider(Destination destination) {
		super(destination);
	}

	@Override
	protected void addAdditionalPropertiesToURLConnection(HttpURLConnection httpURLConnection) throws IOException {
		// No properties to add.
	}

}
