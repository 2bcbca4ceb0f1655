package com.sap.core.tools.eclipse.destinationtype.model.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc --> Where an HTTP destination's target is reached. The literal is the
 * value of the destination property. <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getProxyType()
 * @model
 * @generated
 */
public enum ProxyType implements Enumerator {
	INTERNET(0, "Internet", "Internet"),

	ON_PREMISE(1, "OnPremise", "OnPremise");

	public static final int INTERNET_VALUE = 0;

	public static final int ON_PREMISE_VALUE = 1;

	private static final ProxyType[] VALUES_ARRAY = new ProxyType[] { INTERNET, ON_PREMISE };

	/**
	 * A public read-only list of all the '<em><b>ProxyType</b></em>' enumerators, in the order of
	 * their values.
	 * 
	 * @generated
	 */
	public static final List<ProxyType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the enumerator with the specified literal, or null.
	 * 
	 * @generated
	 */
	public static ProxyType get(String literal) {
		for (ProxyType result : VALUES_ARRAY) {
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
	public static ProxyType getByName(String name) {
		for (ProxyType result : VALUES_ARRAY) {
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
	public static ProxyType get(int value) {
		switch (value) {
		case INTERNET_VALUE:
			return INTERNET;
		case ON_PREMISE_VALUE:
			return ON_PREMISE;
		}
		return null;
	}

	private final int value;
	private final String name;
	private final String literal;

	private ProxyType(int value, String name, String literal) {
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
