/*
 * Holds the authentication details of one subject: tenant id, identity provider name, user,
 * authentication type, an optional session id and a flag for authentication by SAP. Values are set
 * only by a constructor, either directly or through the nested Builder, and there are no setters,
 * so an instance keeps its values once built. Equality and hash code both cover all six fields and
 * handle nulls, so instances can serve as map keys or set members.
 */
package com.sap.core.jpaas.security.utils.session;

/**
 * Contains all authentication relevant data.
 * 
 * 
 */
public class AuthenticationInformation {
	
	/**
	 * The key is the class's fully qualified name written as a literal, so moving or renaming the
	 * class does not change it.
	 */
	public static final String SESSION_ATTRIBUTE_KEY = "com.sap.core.jpaas.security.utils.session.AuthenticationInformation";
	
	private String tenantId;
	private String identityProviderName;
	private String user;
    private String authenticationType;	
	private String sessionId;	
	/**
	 * Filled from the constructor parameter isAuthenticatedByIDService; the builder sets it
	 * through withAuthenticationBySAP.
	 */
	private boolean isSubjectAuthenticatedBySAP;
	
	
	/**
	 * Creates an AuthenticationInformation.
	 * @param tenantId
	 * @param identityProviderName
	 * @param user
	 * @param authenticationType
	 */
	public AuthenticationInformation(String tenantId, String identityProviderName, String user,
	         String authenticationType, boolean isAuthenticatedByIDService) {
	    // Passes null as the session id, so sessionId() returns null for objects made with this
	    // constructor.
	    this(tenantId, identityProviderName, user, authenticationType, null, isAuthenticatedByIDService);
	}

	/**
	 * Creates an AuthenticationInformation.
	 * @param tenantId
	 * @param identityProviderName
	 * @param user
	 * @param authenticationType
	 */
	public AuthenticationInformation(String tenantId, String identityProviderName, String user,
	        String authenticationType, String sessionId, boolean isAuthenticatedByIDService) {
		this.tenantId = tenantId;
		this.identityProviderName = identityProviderName;
		this.user = user;
		this.authenticationType = authenticationType;
		this.sessionId = sessionId;
		this.isSubjectAuthenticatedBySAP = isAuthenticatedByIDService;
	}

	/**
	 * @return the tenant id
	 */
	public String tenantId() {
		return tenantId;
	}

	/**
	 * @return the identity provider name
	 */
	public String identityProviderName() {
		return identityProviderName;
	}

	/**
	 * @return the authenticated user
	 */
	public String user() {
		return user;
	}

	/**
	 * @return the authentication type
	 */
	public String authenticationType() {
		return authenticationType;
	}

	/**
     * 
     * @return {@code true} if user was authenticated by SAP, {@code false} otherwise
     */
    public boolean isSubjectAuthenticatedBySAP() {
        return isSubjectAuthenticatedBySAP;
    }
    
    /**
     * Returns the id of underlying {@code HttpSession}. If there is no session null is returned.
     *
     * @return the id of underlying {@code HttpSession}
     */
    public String sessionId() {
        return sessionId;
    }

	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 scheme over the same six fields that equals compares, so
		// equal objects always get equal hash codes; a null field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((authenticationType == null) ? 0 : authenticationType.hashCode());
		result = prime * result
				+ ((identityProviderName == null) ? 0 : identityProviderName.hashCode());
		// A true flag adds 1231 and a false one adds 1237, the same values Boolean.hashCode uses.
		result = prime * result + (isSubjectAuthenticatedBySAP ? 1231 : 1237); 
		result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
		result = prime * result + ((tenantId == null) ? 0 : tenantId.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so a subclass instance never equals a base-class
		// instance, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		AuthenticationInformation other = (AuthenticationInformation) obj;
		// Two nulls count as equal, while null against a value counts as different; the remaining
		// string fields follow the same pattern.
		if (authenticationType == null) {
			if (other.authenticationType != null)
				return false;
		} else if (!authenticationType.equals(other.authenticationType))
			return false;
		if (identityProviderName == null) {
			if (other.identityProviderName != null)
				return false;
		} else if (!identityProviderName.equals(other.identityProviderName))
			return false;
		if (isSubjectAuthenticatedBySAP != other.isSubjectAuthenticatedBySAP)
			return false;
		// The session id takes part in equality, so two objects for the same user differ if only
		// one of them carries a session id.
		if (sessionId == null) {
			if (other.sessionId != null)
				return false;
		} else if (!sessionId.equals(other.sessionId))
			return false;
		if (tenantId == null) {
			if (other.tenantId != null)
				return false;
		} else if (!tenantId.equals(other.tenantId))
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}

	/**
	 * Any field whose setter is not called stays null, and the flag stays false; build can be
	 * called repeatedly, and each call creates a new instance from the current values.
	 */
	public static class Builder {
		private String tenantId;
		private String identityProviderName;
		private String user;
	    private String authenticationType;    
	    private String sessionId;
	    private boolean isSubjectAuthenticatedBySAP;
	    
	    public Builder withTenantId(String tenantId) {
	        this.tenantId = tenantId;
	        return this;
	    }
	    
	    public Builder withIdentityProviderName(String identityProviderName) {
            this.identityProviderName = identityProviderName;
            return this;
        }
	    
	    public Builder withUser(String user) {
            this.user = user;
            return this;
        }
	    
	    public Builder withAuthenticationType(String authenticationType) {
            this.authenticationType = authenticationType;
            return this;
        }
	    
	    public Builder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
	    
	    public Builder withAuthenticationBySAP(boolean isSubjectAuthenticatedBySAP) {
            this.isSubjectAuthenticatedBySAP = isSubjectAuthenticatedBySAP;
            return this;
        }
	    
	    public AuthenticationInformation build() {
	        return new AuthenticationInformation(tenantId, identityProviderName, user, authenticationType,
	                sessionId, isSubjectAuthenticatedBySAP);
	    }
	}

}
