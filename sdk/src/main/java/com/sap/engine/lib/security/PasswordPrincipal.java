package com.sap.engine.lib.security;

/**
 * This class represents authentication based on password.
 * 
 */
public class PasswordPrincipal extends Principal {

	/**
	 * Kept fixed so serialized instances still deserialize after compatible changes to this class.
	 */
	private static final long serialVersionUID = -3118240055743786865L;

	/**
	 * Authentication method of the principal.
	 */
	public static final String AUTH_METHOD_PASSWORD = "PASSWORD";

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param name
	 *            The name of the Principal.
	 */
	public PasswordPrincipal(String name) {
		super(name);
	}
}
