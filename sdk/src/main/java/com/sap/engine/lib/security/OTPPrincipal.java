package com.sap.engine.lib.security;

/**
 * This class represents authentication based on OTP.
 * 
 */
public class OTPPrincipal extends Principal {

	/**
	 * Kept fixed so serialized instances still deserialize after compatible changes to this class.
	 */
	private static final long serialVersionUID = -4544362548092583349L;

	/**
	 * Authentication method of the principal.
	 */
	public static final String AUTH_METHOD_OTP = "OTP";

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param name
	 *            The name of the Principal.
	 */
	public OTPPrincipal(String name) {
		super(name);
	}
}
