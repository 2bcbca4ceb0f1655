package com.sap.core.connectivity.apiext.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class UriValidator
{
	private static final String TENANT_PLACEHOLDER = "{tenant}";
	private static final String TENANT_PLACEHOLDER_REGEX = "\\{tenant\\}[/.]?";
	
    /**
     * Check if some string URL contains a particular protocol. Strip away the Tenant-snippet, if present, in order to avoid MalformedURLException
     * @param expected the expected scheme
     * @param url the URL to check
     * @return true or false depending on scheme-check success
     * @throws IllegalArgumentException if the URL is not valid
     */
	public static boolean validateScheme( String expected, String url )
	{
		if ( url != null )
		{
			// the URL is only modified if it contains the tenant placeholder
			if (  url.contains( TENANT_PLACEHOLDER ) )
			{
				url = url.replaceAll( TENANT_PLACEHOLDER_REGEX, "" );
			}
			
			try
			{
				// new URL rejects protocols without a handler, so unknown schemes throw
				// IllegalArgumentException rather than returning false.
				URI uri = new URL( url ).toURI();
				// The scheme comparison ignores case.
				return uri.getScheme().equalsIgnoreCase( expected );
			}
			catch( MalformedURLException | URISyntaxException e )
			{
				throw new IllegalArgumentException( String.format( "Invalid URL (%s) provided!", url ), e );
			}
				
		}
		return false;
	}
}
