/*
 * Declares lookups of authentication configuration per account and identity provider, a domain DB
 * check that throws when it is unavailable, and custom role provider requests.
 */
package com.sap.core.jpaas.security.utils.facade;

import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;

import java.io.IOException;

public interface IAMConfigAccessor {

	String JSON_SUFFIX = ".json";
	String GROUPS_PREFIX = "groups";

	String getAuthnCfg(String account, String idp) throws IOException;

	void domainDbExists() throws NotAvailableDomainDbException;

	String getCustomRoleProviderResponse(String customRoleProviderName, String userName, String groups) throws IOException;

}
