package com.sap.core.connectivity.spi.processing;

/**
 * Must be the base type for all tunnel processing types
 */
public interface PacketType {

	/**
	 * Numeric id sent on the wire. The implementing enums offer a static fromValue for the reverse
	 * lookup.
	 */
	public int value();

	public String description();

}
