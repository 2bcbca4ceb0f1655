/*
 * Describes proxy authentication for the OnPremise proxy: a fixed authentication type string and
 * one header carrying the current tenant's account name.
 */
package com.sap.core.connectivity.apiext.impl.context;

import com.sap.core.tenant.api.Tenant;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Header provider properties specific for OnPremise Proxy authentication
 *
 */
	public class OnPremiseProxyAuthContext implements ProxyAuthContext {
	
	private static final String HEADER = "SAP-Connectivity-ConsumerAccount";
	private static final String AUTHENTICATION_TYPE = "OAuth2SAMLBearerAssertion with OnPremise Proxy";
	
	@Override
	public String getAuthType(){
		return AUTHENTICATION_TYPE;
	}
	
	@Override
	public List<Header> getHeaders() {
		// The account name is read on each call, and a fresh mutable list is returned each time.
		return new LinkedList<Header>(Arrays.asList(new Header(HEADER, Tenant.getAccountName())));
		
	}

}
