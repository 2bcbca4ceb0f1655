package com.sap.core.monitoring.distribution.alerting.authentication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The base class that has to be extended by all authentication related
 * classes.
 *
 */
public abstract class Authentication implements Serializable {

	private static final long serialVersionUID = 1L;

	protected AuthenticationType authenticationType;

	/**
	 * The SerializedName values fix the JSON names of the constants, so renaming a constant does
	 * not change them. ChannelDeserializer registers its own adapter for this enum when reading.
	 */
	public enum AuthenticationType {
		@SerializedName("BASIC")
		BASIC,
        @SerializedName("OAUTH2")
		OAUTH2
    }

    public Authentication(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

	
	/**
	 * @return the user (or client).
	 */
	public abstract String getUser();

	/**
	 * @return the password or client secret.
	 */
	public abstract char[] getPassword();

	/**
	 * Sets the user (or client)
	 * 
	 * @param user
	 */
	public abstract void setUser(String user);

	/**
	 * Sets the password or client secret.
	 * 
	 * @param password
	 */
	public abstract void setPassword(char[] password);

    /**
     * Only the authentication type is hashed and compared here. Subclasses build their own
     * identity on top of this.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((authenticationType == null) ? 0 : authenticationType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match keeps equals symmetric between different subclasses of the same
        // type.
        if (getClass() != obj.getClass())
            return false;
        Authentication other = (Authentication) obj;
        if (authenticationType != other.authenticationType)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Authentication [authenticationType=" + authenticationType + "]";
    }

}
