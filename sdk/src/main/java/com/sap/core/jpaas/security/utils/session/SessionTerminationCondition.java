package com.sap.core.jpaas.security.utils.session;

/**
 * Represents a condition that checks if the session can be terminated. 
 * 
 * 
 */
public interface SessionTerminationCondition {

	/**
	 * 
	 * @return {@code true} if Session can be terminated, {@code false} otherwise.
	 */
	public boolean isSatisfied();
	
}
