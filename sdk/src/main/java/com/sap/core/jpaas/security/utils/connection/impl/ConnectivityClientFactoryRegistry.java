/*
 * Supplies the connectivity client factory; DirectVMConnection treats a null result as an error.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClientFactory;

public interface ConnectivityClientFactoryRegistry {

	ConnectivityClientFactory getConnectivityClientFactoryImplementation();

}
