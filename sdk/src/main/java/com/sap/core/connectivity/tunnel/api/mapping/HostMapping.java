package com.sap.core.connectivity.tunnel.api.mapping;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * The host mapping represents a mapping of a virtual host and port to an
 * internal host and port, together with its protocol and access settings.
 */
public interface HostMapping {

	/**
	 * Gets the virtual host of this mapping.
	 */
	String getVirtualHost();

	/**
	 * Gets the virtual port of this mapping.
	 */
	String getVirtualPort();

	/**
	 * Gets the internal host name to be reached locally.
	 */
	String getInternalHost();

	/**
	 * Gets the internal port to be reached locally.
	 */
	String getInternalPort();

	/**
	 * Gets the representing mapping protocol.
	 * 
	 * @see Protocol for the currently available values
	 */
	Protocol getProtocol();

	/**
	 * Gets if the tunnel's channel must be secured.
	 * <p>
	 * Call {@link #getSSLContext()} to access the configured SSL context.
	 * 
	 * @return true, if the mapping must be secured.
	 */
	boolean isChannelSecured();

	/**
	 * Gets the authentication mode of this mapping.
	 */
	AuthenticationMode getAuthenticationMode();

	/**
	 * Gets whether the given user is allowed to pass the request of this host
	 * mapping.
	 * 
	 * @param user
	 *            The user to check for permissions
	 * @return <code>true</code> if the user is not restrained by this {@link HostMapping}
	 */
	boolean isAccessAllowed(String user);

	/**
	 * Gets whether the given user is allowed to use the given upgrade method
	 * of this host mapping.
	 * 
	 * @param user
	 *            The user to check for permissions
	 * @param upgrade
	 *            The upgrade to validate (e.g. "WebSocket")
	 * @return <code>true</code> if the user is not restrained by this {@link HostMapping}
	 */
	boolean isUpgradeAllowed(String user, String upgrade);
	
	/**
	 * Gets whether the virtual host should be rewritten in the forwarded
	 * requests to the internal host.
	 * 
	 * @return <code>true</code> if an HTTP header, e.g. <code>Host</code>,
	 *         should be rewritten
	 */
	boolean shouldRewriteHost();

	/**
	 * Gets the {@link SSLContext} configured for this host mapping.
	 *
	 * @return The {@link SSLContext}
	 * @throws GeneralSecurityException Thrown, if an error occurred during initialization
	 */
	SSLContext getSSLContext() throws GeneralSecurityException;


	/**
	 * Gets whether this is an identity mapping, e.g. whether the virtual and
	 * internal endpoints are the same.
	 * 
	 * @return <code>true</code> if this is an identity mapping
	 */
	boolean isIdentityMapping();
}
