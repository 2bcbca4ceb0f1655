package com.sap.core.tools.eclipse.destination.model;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

/**
 * Responsible for creating Destination objects.
 * 
 */
public interface IDestinationFactory {

	/**
	 * Creates a new destination.
	 * 
	 * @return A partially initialized destination.
	 */
	public Destination create();

}
