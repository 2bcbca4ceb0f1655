/*
 * Keeps the set of domain entries that make up one named single-logout cookie. A cookie is built
 * from a single entry or by parsing raw parts with createFromRawCookieParts. Callers then add,
 * find or remove entries by domain text, bind every entry to a tenant session, and read entries
 * back through values(). Because the set is a HashSet keyed by domain value, adding an entry for a
 * domain already present keeps the existing entry and its binding, and iteration order is
 * unspecified.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SLODomainsCookie 
{
    private static final Logger logger = LoggerFactory.getLogger( SLODomainsCookie.class );
    
	private Set<SLODomainCookieValue> domains;
    private String name;
    
    public SLODomainsCookie( String name, SLODomainCookieValue domain )
    {
        this.domains = new HashSet<SLODomainCookieValue>();
		this.name = name;
		domains.add(domain);
	}

    /**
     * Stores the given set itself, so later changes through this cookie act on the caller's set.
     */
    SLODomainsCookie( String name, Set<SLODomainCookieValue> domains )
    {
        this.name = name;
        this.domains = domains;
    }
    
    public static SLODomainsCookie createFromRawCookieParts( String name, String[] cookieParts )
    {
        Set<SLODomainCookieValue> domains = new HashSet<SLODomainCookieValue>();
        for( String cookiePart : cookieParts )
        {
            // Parts naming the same domain collapse to the one added first, since HashSet.add
            // keeps an existing equal element.
            domains.add( SLODomainCookieValue.createFromRawCookiePart( cookiePart ) );
        }
        
        return new SLODomainsCookie( name, domains );
    }

	public String name()
	{
		return name;
	}

	public void addApplicationDomain(SLODomainCookieValue domain) 
	{
		domains.add(domain);
	}
	
	public void removeApplicationDomain(String domain) 
	{
	    logger.debug( "Trying to remove domain with name: [{}] from cookie values.", domain );
	    for( Iterator<SLODomainCookieValue> iterator = domains.iterator(); iterator.hasNext(); ) 
	    {
	        SLODomainCookieValue currentDomain = iterator.next();
	        if( currentDomain.isFor( domain ) ) 
	        {
	            iterator.remove();
	            // Stopping at the first match is enough because equal domain values cannot occur
	            // twice in the set.
	            break;
	        }
	    }
	}
	
    public void bindWithTenantSession( String tenantSessionId )
    {
        if(this.domains.isEmpty())
        {
            logger.debug( "Cookie has no more values, so there is no need of binding the cookie with current session." );
            return;
        }
        for( Iterator<SLODomainCookieValue> iterator = domains.iterator(); iterator.hasNext(); )
        {
            SLODomainCookieValue domain = iterator.next();
            domain.bindWithTenantSession( tenantSessionId );
        }
    }
    
    /**
     * Example: entries "a_s1" and "b" give true because b is unbound; false only when every entry
     * has a session.
     */
    public boolean isNotBoundWithTenantSession()
    {
        if(this.domains.isEmpty())
            return true;
        for( Iterator<SLODomainCookieValue> iterator = domains.iterator(); iterator.hasNext(); )
        {
            SLODomainCookieValue domain = iterator.next();
            if( domain.isNotBoundWithTenantSession() ) 
            {
                return true;
            }
        }
        
        return false;
    }	
	
	public SLODomainCookieValue getCookieValueForDomain(String domain) 
	{
	    for( Iterator<SLODomainCookieValue> iterator = domains.iterator(); iterator.hasNext(); )
	    {
	        SLODomainCookieValue currentDomain = iterator.next();
	        if( currentDomain.isFor( domain ) ) 
	        {
	            return currentDomain;
	        }
	    }
	    
	    // Reached when no entry's value equals the domain, including when the set is empty.
	    return null;
	}
	
    /**
     * Removal goes through equals, so only the domain value must match; an entry bound to another
     * session is still removed.
     */
    public void removeApplicationDomain(SLODomainCookieValue domain) 
    {
        domains.remove(domain);
    }

    /**
     * "First" is whatever the HashSet iterator yields first, not the first domain added.
     */
    public String extractFirstApplicationDomain()
    {
        if( domains.isEmpty() )
            return null;

        SLODomainCookieValue cookieValue = domains.iterator().next();
        return cookieValue.value();
    }

    public boolean hasNoMoreDomains()
    {
        return domains.isEmpty();
    }

    /**
     * The iterator runs over the live set, so its remove deletes entries from this cookie.
     */
    public Iterator<SLODomainCookieValue> values()
    {
        return domains.iterator();
    }
}
