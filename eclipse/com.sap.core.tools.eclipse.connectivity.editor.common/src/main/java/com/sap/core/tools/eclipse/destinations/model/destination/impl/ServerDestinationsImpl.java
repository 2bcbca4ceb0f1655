/*
 * Holds a list of destinations as an EMF object, exposed both through getDestinations and
 * reflectively under feature ID 0. The list is created on first access, and eGet, eSet and eUnset
 * all reach it through getDestinations. eIsSet reads the field directly. Feature IDs other than 0
 * are passed to the EMF base class.
 */
package com.sap.core.tools.eclipse.destinations.model.destination.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

public class ServerDestinationsImpl extends EObjectImpl implements ServerDestinations {

	/**
	 * Stays null until the first getDestinations call.
	 */
	protected EList<Destination> destinations;

	protected ServerDestinationsImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DestinationPackage.Literals.SERVER_DESTINATIONS;
	}

	public EList<Destination> getDestinations() {
		if (destinations == null) {
			// A resolving list of non-contained references: adding a destination does not change
			// its container, and proxies are resolved when read; feature ID 0 ties notifications
			// to the destinations reference.
			destinations = new EObjectResolvingEList<Destination>(Destination.class, this, 0);
		}
		return destinations;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getDestinations();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Replacing the value means clearing and then adding every element; a newValue
				// that is not a Collection fails the cast with ClassCastException after the list
				// is already cleared.
				getDestinations().clear();
				getDestinations().addAll((Collection<? extends Destination>) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getDestinations().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Reads the field rather than calling getDestinations so a check never creates the
				// list; a null list and an empty list both count as unset.
				return destinations != null && !destinations.isEmpty();
		}
		return super.eIsSet(featureID);
	}

}
