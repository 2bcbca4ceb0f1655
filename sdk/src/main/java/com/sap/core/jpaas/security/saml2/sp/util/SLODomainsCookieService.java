package com.sap.core.jpaas.security.saml2.sp.util;

/**
 * obtainCookie is scoped by account and tenant through the context; addCookieToResponse takes only
 * the cookie, which carries its own name.
 */
public interface SLODomainsCookieService 
{

    /**
     * Fetches SLODomainsCookie for context that comprises specified account and tenant.
     * 
     * @param cookieContext
     *            the cookie context
     * @return the cookie
     */
    SLODomainsCookie obtainCookie( SLODomainsCookieContext cookieContext );

	void addCookieToResponse(SLODomainsCookie sloCookie);

}
