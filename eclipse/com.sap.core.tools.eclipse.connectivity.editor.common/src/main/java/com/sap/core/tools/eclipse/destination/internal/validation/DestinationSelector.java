/*
 * Tells the EMF validation framework which objects a client context covers: exactly the
 * Destination instances.
 */
package com.sap.core.tools.eclipse.destination.internal.validation;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import org.eclipse.emf.validation.model.IClientSelector;

/**
 * Model selector for {@link Destination} model elements.
 * 
 */
public class DestinationSelector implements IClientSelector {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean selects(Object object) {
		// instanceof is false for null, so null is never selected.
		return object instanceof Destination;
	}

}
