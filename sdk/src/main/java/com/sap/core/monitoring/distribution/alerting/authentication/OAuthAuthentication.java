/*
 * Holds OAuth2 client credentials for a webhook channel: the token server URL, the client id
 * returned by getUser, and the secret returned by getPassword. The secret is copied on the way in
 * and on the way out, so callers never share the array held here. It is transient, so Java
 * serialization leaves it out. Equality and hashing use only the authentication type, client and
 * server URL, never the secret.
 */
package com.sap.core.monitoring.distribution.alerting.authentication;

import java.util.Arrays;

public class OAuthAuthentication extends Authentication {

	private static final long serialVersionUID = 1L;

	private String oAuthServerUrl;
    private String client;
    /**
     * Copying in the constructor, getter and setter means that changing or clearing a caller's
     * array does not change this value, and the reverse also holds; null stays null.
     */
    private transient char[] secret;

    public OAuthAuthentication(String oAuthServerUrl, String client) {
        super(AuthenticationType.OAUTH2);
        this.oAuthServerUrl = oAuthServerUrl;
        this.client = client;
    }

    public OAuthAuthentication(String oAuthServerUrl, String client, char[] secret) {
        this(oAuthServerUrl, client);
        this.secret = (secret == null) ? null : Arrays.copyOf(secret, secret.length);
    }

	public String getOAuthServerUrl() {
		return oAuthServerUrl;
	}

	@Override
	public String getUser() {
		return client;
	}

	public char[] getPassword() {
		return (secret == null) ? null : Arrays.copyOf(secret, secret.length);
	}

	@Override
	public void setUser(String user) {
		this.client = user;
	}

	@Override
	public void setPassword(char[] password) {
		this.secret = (password == null) ? null : Arrays.copyOf(password, password.length);
	}

	/**
	 * Outputs oAuthServerUrl, client, and authenticationType, but not the
	 * secret. This method should not be changed to include the secret.
	 */
	@Override
	public String toString() {
		return "OAuthAuthentication [oAuthServerUrl=" + oAuthServerUrl + ", client=" + client + ", getAuthenticationType()="
				+ getAuthenticationType() + "]";
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the parent's hash of the authentication type, then folds in client and
        // server URL; the secret is left out to match equals.
        int result = super.hashCode();
        result = prime * result + ((client == null) ? 0 : client.hashCode());
        result = prime * result + ((oAuthServerUrl == null) ? 0 : oAuthServerUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        OAuthAuthentication other = (OAuthAuthentication) obj;
        if (client == null) {
            if (other.client != null)
                return false;
        } else if (!client.equals(other.client))
            return false;
        if (oAuthServerUrl == null) {
            if (other.oAuthServerUrl != null)
                return false;
        } else if (!oAuthServerUrl.equals(other.oAuthServerUrl))
            return false;
        return true;
    }
}
