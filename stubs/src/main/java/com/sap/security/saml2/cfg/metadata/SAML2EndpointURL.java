/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The root URL that relative endpoint locations are resolved against.
 */
public class SAML2EndpointURL {

	private final URL url;

	public SAML2EndpointURL(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	/**
	 * @return the location as it is when absolute, else resolved against the root
	 */
	public String resolve(String location) throws MalformedURLException {
		return new URL(url, location).toString();
	}
}
