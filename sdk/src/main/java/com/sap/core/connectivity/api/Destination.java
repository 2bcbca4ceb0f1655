package com.sap.core.connectivity.api;

/**
 * A configured destination, known by its name.
 */
public interface Destination {

	/**
	 * @return the destination's name
	 */
	String getName();
}
