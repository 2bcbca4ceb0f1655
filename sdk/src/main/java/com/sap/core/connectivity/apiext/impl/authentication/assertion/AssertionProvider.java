package com.sap.core.connectivity.apiext.impl.authentication.assertion;

/**
 * Interface of an assertion provider capable of providing assertions.
 * 
 * @param <T>
 *            The type of the returned assertion object
 */
public interface AssertionProvider<T> {

	/**
	 * @return The assertion.
	 */
	T getAssertion();
}
