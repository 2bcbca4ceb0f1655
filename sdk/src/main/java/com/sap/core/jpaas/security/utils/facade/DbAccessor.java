/*
 * Declares one contract for per-tenant lookups of user roles, groups, identity attributes and
 * authentication settings, each returned as a String. Lookups that depend on a domain store may
 * throw NotAvailableDomainDbException as well as IOException.
 */
package com.sap.core.jpaas.security.utils.facade;

import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;

import java.io.IOException;
import java.util.Set;

/**
 * Interface for any of our user\roles\groups providers + authn config. The
 * contract basically is to return the requested thing in JSON format.
 */
public interface DbAccessor {
    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * these values.
     */
    String GROUPS_PREFIX = "groups";
    String JSON_SUFFIX = ".json";

    String getUserRolesResponse(String tenantId, String userId, String domain, String appId) throws IOException, NotAvailableDomainDbException;
    
    String getIAMUserInfo(String userId, String attribute, String tenantId, String valueType, Set<String> attributes)
    		throws IOException, NotAvailableDomainDbException;

    String getGroupRolesResponse(String tenantId, String userId, String domain) throws IOException, NotAvailableDomainDbException;

    String getUserGroupResponse(String tenantId, String userId, String domain) throws IOException, NotAvailableDomainDbException;

    /**
     * Unlike the role and group lookups, this declares only IOException.
     */
    String getAuthnCfg(String tenantId, String domain) throws IOException;

    /**
     * Returns nothing, so the only way it reports an unavailable domain store is by throwing.
     */
    void domainDbExists() throws NotAvailableDomainDbException;

	String getCustomRoleProviderResponse(String tenantId, String domain, String userId) throws IOException;
    
}
