package com.sap.security.auth.service;

import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStack;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * The authentication stack of a resource, given as a collection of
 * LoginModule descriptions.
 *
 */
public final class AuthenticationStackDefinition  implements AuthenticationStack{
	/**
	 * The array is kept as given, not copied, so later changes by the caller show through
	 * getAppConfigurationEntry().
	 */
	private AppConfigurationEntry[] stack;
	
	/** 
	 * A simple constructor to specify the authentication stack from a collection of LoginModule descriptions.
	 * @param stack  The authentication stack.
	 */
	public AuthenticationStackDefinition(AppConfigurationEntry[] stack) {
		this.stack = stack;
	}
	/** 
	 * @see AuthenticationStack#getAppConfigurationEntry()
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry() {
		return stack;
	}

	/**
	 * @return detail description of <code>AuthenticationStackDefinition</code>.
	 */	
	public String toString(){
		StringBuilder result = new StringBuilder();
		result.append("AuthenticationStackDefinition [stack=\n");
		// A null stack prints as an empty list: "AuthenticationStackDefinition [stack=\n]".
		if(this.stack != null){
			for(AppConfigurationEntry entry : this.stack){
				result.append("\t").append(entry).append("\n");
			}
		}
		result.append("]");
		return result.toString();
	}
}
