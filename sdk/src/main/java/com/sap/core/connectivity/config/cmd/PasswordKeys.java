/*
 * Enumerates the property keys whose values GetAction blanks out in a downloaded destination file;
 * getValue returns the exact key as it appears in the file.
 */
package com.sap.core.connectivity.config.cmd;

public enum PasswordKeys {
	PASSWORD ("Password"),
	KEY_STORE_PASSWORD ("KeyStorePassword"),
	TRUST_STORE_PASSWORD("TrustStorePassword"),
	MAIL_PASSWORD("mail.password"),
	JCO_PASSWORD("jco.client.passwd"),
	JCO_REPO_PASSWORD("jco.destination.repository.passwd");
	
	private String value;

	PasswordKeys(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
