package com.sap.core.tools.eclipse.destinationtype.model.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc --> How an HTTP destination authenticates. The literal is the
 * value of the destination property. <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getAuthenticationType()
 * @model
 * @generated
 */
public enum AuthenticationType implements Enumerator {
	NO_AUTHENTICATION(0, "NoAuthentication", "NoAuthentication"),

	BASIC_AUTHENTICATION(1, "BasicAuthentication", "BasicAuthentication"),

	PRINCIPAL_PROPAGATION(2, "PrincipalPropagation", "PrincipalPropagation"),

	CLIENT_CERTIFICATE_AUTHENTICATION(3, "ClientCertificateAuthentication", "ClientCertificateAuthentication");

	public static final int NO_AUTHENTICATION_VALUE = 0;

	public static final int BASIC_AUTHENTICATION_VALUE = 1;

	public static final int PRINCIPAL_PROPAGATION_VALUE = 2;

	public static final int CLIENT_CERTIFICATE_AUTHENTICATION_VALUE = 3;

	private static final AuthenticationType[] VALUES_ARRAY = new AuthenticationType[] { NO_AUTHENTICATION, BASIC_AUTHENTICATION, PRINCIPAL_PROPAGATION, CLIENT_CERTIFICATE_AUTHENTICATION };

	/**
	 * A public read-only list of all the '<em><b>AuthenticationType</b></em>' enumerators, in the order of
	 * their values.
	 * 
	 * @generated
	 */
	public static final List<AuthenticationType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the enumerator with the specified literal, or null.
	 * 
	 * @generated
	 */
	public static AuthenticationType get(String literal) {
		for (AuthenticationType result : VALUES_ARRAY) {
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the enumerator with the specified name, or null.
	 * 
	 * @generated
	 */
	public static AuthenticationType getByName(String name) {
		for (AuthenticationType result : VALUES_ARRAY) {
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the enumerator with the specified integer value, or null.
	 * 
	 * @generated
	 */
	public static AuthenticationType get(int value) {
		switch (value) {
		case NO_AUTHENTICATION_VALUE:
			return NO_AUTHENTICATION;
		case BASIC_AUTHENTICATION_VALUE:
			return BASIC_AUTHENTICATION;
		case PRINCIPAL_PROPAGATION_VALUE:
			return PRINCIPAL_PROPAGATION;
		case CLIENT_CERTIFICATE_AUTHENTICATION_VALUE:
			return CLIENT_CERTIFICATE_AUTHENTICATION;
		}
		return null;
	}

	private final int value;
	private final String name;
	private final String literal;

	private AuthenticationType(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}

	/**
	 * Returns the literal value of the enumerator, which is its string representation.
	 * 
	 * @generated
	 */
	@Override
	public String toString() {
		return literal;
	}
}
