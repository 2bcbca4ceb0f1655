package com.sap.core.jpaas.security.um.service;

/**
 * Defines methods to set a reference to the account specific to the get approach the entity follows. 
 */
public interface AccountSpecificEntity {
	/**
	 * Sets the corresponding account in which the Containing object is valid.
	 * @param account the value of the account.
	 */
	void setAccount(String account);
}
