/*
 * Derives the cookie name and logout path for one account and tenant alias. The name joins the
 * prefix, the landscape id (only when non-empty), the account and the alias with "_". With
 * landscape "eu1", account "acc" and alias "t1" it gives "slo_regular_domains_eu1_acc_t1", or
 * "slo_regular_domains_acc_t1" with an empty landscape id. The path is "acc/t1", or "acc/t1/admin"
 * in the platform IdP context.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

public class SLODomainsCookieContext 
{
	private static final String SLO_COOKIE_NAME_PREFIX = "slo_regular_domains";
	
	private LandscapeDomainService landscapeDomainService;
	private String accountName;
	private String tenantAlias;
	private boolean isInPlatformIdPContext;
	
	/**
	 * Defaults to the non-platform context, so constructSLOPath has no "/admin" suffix.
	 */
	public SLODomainsCookieContext( LandscapeDomainService landscapeDomainService, String accountName, String tenantAlias ) 
	{
	    this( landscapeDomainService, accountName, tenantAlias, false );
	}
	
	public SLODomainsCookieContext( LandscapeDomainService landscapeDomainService, String accountName, String tenantAlias, boolean isInPlatformIdPContext )
    {
        this.landscapeDomainService = landscapeDomainService;
        this.accountName = accountName;
        this.tenantAlias = tenantAlias;
        this.isInPlatformIdPContext = isInPlatformIdPContext;
    }

	public String constructCookieName() 
	{
		String landscapeIdentifier = landscapeDomainService.extractCurrentLandscapeIdentificator();
		if( landscapeIdentifier.isEmpty() )
			return SLO_COOKIE_NAME_PREFIX + "_" + accountName + "_" + tenantAlias;
		
		return SLO_COOKIE_NAME_PREFIX + "_" + landscapeIdentifier + "_" + accountName + "_" + tenantAlias;
	}

	public String constructSLOPath() 
	{
	    if( isInPlatformIdPContext )
	    {
	        return accountName + "/" + tenantAlias + "/admin";
	    }
		return accountName + "/" + tenantAlias;
	}
}
