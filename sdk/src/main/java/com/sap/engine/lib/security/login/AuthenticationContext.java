package com.sap.engine.lib.security.login;

/**
 * This class represents the AuthenticationContext.
 */
public class AuthenticationContext {

	/**
	 * Set only by the constructor and never changed afterwards, since the class has no setters.
	 */
	private String authenticationStackName;
	private boolean authenticationIn3PCEnabled;
	
	/**
	 * AuthenticationContext constructor.
	 * 
	 *	@param  authenticationStackName  The full name of the authentication stack that was used during the principal authentication.
	 *	@param  authenticationIn3PCEnabled  True if 3PC was enabled at the time of authentication and false if it was disabled.
	 */
	public AuthenticationContext(String authenticationStackName, boolean authenticationIn3PCEnabled) {
		// No checks are made. A null stack name is kept and returned as null.
		this.authenticationStackName = authenticationStackName;
		this.authenticationIn3PCEnabled = authenticationIn3PCEnabled;
	}
	
	/**
	 * Determines whether or not 3PC was enabled at the time of authentication.
	 * 
	 * @return true if 3PC was enabled when the current AuthenticationContext object was authenticated and false otherwise.
	 */
	public boolean authenticationIn3PCWasEnabledDuringPrincipalAuthentication() {
		
		return this.authenticationIn3PCEnabled;
	}
	
	/**
	 * Returns the name of the authentication stack used to authenticate the current AuthenticationContext object.
	 * 
	 * @return The full name of the authentication stack that was used during the principal authentication as {@link String}.
	 */
	public String authenticationStackUsedDuringPrincipalAuthentication() {
		
		return this.authenticationStackName;
	}
	
	/**
	 * Builder to be used when constructing AuthenticationContext
	 */
	public static class Builder {
		
		/**
		 * Fields left unset build a context with a null stack name and 3PC disabled (false).
		 */
		private String authenticationStackName;
		private boolean authenticationIn3PCEnabled;
		
		/**
		 * Sets the used authentication stack for the Authentication context
		 * 
		 * @param authenticationStackName the name of the authentication stack used during the principal authentication
		 * @return the builder instance
		 */
		public Builder withUsedAuthenticationStack(String authenticationStackName) {
			this.authenticationStackName = authenticationStackName;
			return this;
		}
		
		/**
		 * Sets whether 3PC was enabled at the time of authentication
		 * 
		 * @param authenticationIn3PCEnabled true if 3PC was enabled at the time of authentication and false if it was disabled
		 * @return the builder instance
		 */
		public Builder withEnabledFeatureForAuthenticationIn3PC(boolean authenticationIn3PCEnabled) {
			this.authenticationIn3PCEnabled = authenticationIn3PCEnabled;
			return this;
		}
		
		/**
		 * Builds the {@link AuthenticationContext} object
		 * 
		 * @return new instance of AuthenticationContext
		 */
		public AuthenticationContext build() {
			// Each call returns a new instance with the builder's current values, so one builder
			// can be reused.
			return new AuthenticationContext(this.authenticationStackName, this.authenticationIn3PCEnabled);
		}
	}
	
	/**
	 * AuthenticationContext toString method.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AuthenticationContext [");
		builder.append("authenticationStackName=");
		// An unset stack name appears as "null".
		builder.append(authenticationStackName);
		builder.append(", ");
		builder.append("authenticationIn3PCEnabled=");
		builder.append(authenticationIn3PCEnabled);
		builder.append("]");
		return builder.toString();
	}
}
