package com.sap.core.connectivity.apiext.impl.onpremise;

import com.sap.core.connectivity.apiext.impl.context.ProxyContext;

/**
 * Factory interface for {@link ProxyContext} which connects to a
 * Cloud Connector based on available connectivity configuration.
 * 
 */
public interface OnPremiseProxyContextFactory
{
    /**
     * Creates {@link ProxyContext} with all the properties included in it to 
     * make a proxy request.
     * 
     * @return ProxyContext
     */
	ProxyContext createProxyContext();
}
