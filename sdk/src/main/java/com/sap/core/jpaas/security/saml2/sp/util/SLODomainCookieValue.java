/*
 * Holds one domain entry of the single-logout domains cookie, optionally bound to a tenant session
 * id, and converts it to and from its text form. createFromRawCookiePart splits a part on "_" and
 * asCookiePart joins it back, so "a_b" parses to value a bound to session b and prints again as
 * "a_b". Equality and hash code use only the domain value, so a set keeps at most one entry per
 * domain whatever its session.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

public class SLODomainCookieValue 
{
    private static final String DELIMITER = "_";
    
    private String value;
    private String tenantSessionId;
    
    public SLODomainCookieValue(String value)
    {
        this.value = value;
    }


    public static SLODomainCookieValue createFromRawCookiePart( String cookiePart )
    {
        // Splitting "a__b" gives ["a", "", "b"]; the empty second part is passed on and ignored by
        // bindWithTenantSession, so the entry stays unbound, and parts after the second are not
        // kept.
        String[] cookieParts = cookiePart.split( DELIMITER );
        SLODomainCookieValue cookieValue = new SLODomainCookieValue( cookieParts[0] );
        if( cookieParts.length <= 1 )
            return cookieValue;
        
        String tenantSessionId = cookieParts[1];
        if( tenantSessionId != null )
        {
            cookieValue.bindWithTenantSession( tenantSessionId );
        }
        
        return cookieValue;
    }
    
    public String value()
    {
        return value;
    }
    
    public boolean isFor( String domain )
    {
        return value.equals( domain );
    }
    
    public void bindWithTenantSession( String tenantSessionId )
    {
        // Null or empty ids leave any earlier binding in place, so this method can bind an entry
        // but never unbind it.
        if( tenantSessionId == null || tenantSessionId.isEmpty() )
            return;
        
        this.tenantSessionId = tenantSessionId;
    }
    
    public boolean isBoundWithTenantSession()
    {
        if(this.tenantSessionId != null)
            return true;
        
        return false;
    }
    
    public boolean isNotBoundWithTenantSession()
    {
        if( isBoundWithTenantSession() )
            return false;
        return true;
    }
    
    public String getBoundTenantSession()
    {
        return this.tenantSessionId;
    }

    public String asCookiePart()
    {
        if( tenantSessionId == null )
            return value;
        return value + DELIMITER + tenantSessionId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only value feeds the hash, matching equals, so two entries for one domain with different
        // sessions collide and compare equal.
        result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
            return true;
        if( obj == null )
            return false;
        if( getClass() != obj.getClass() )
            return false;
        SLODomainCookieValue other = (SLODomainCookieValue) obj;
        if( value == null )
        {
            if( other.value != null )
                return false;
        }
        else if( !value.equals( other.value ) )
            return false;
        return true;
    }
    
}
