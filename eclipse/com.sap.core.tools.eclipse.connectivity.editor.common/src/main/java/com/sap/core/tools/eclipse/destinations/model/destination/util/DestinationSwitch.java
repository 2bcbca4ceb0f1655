/*
 * Dispatches on the model class of an EObject, calling one typed case method per class and falling
 * back to defaultCase. The EMF Switch base class checks the object's package with isSwitchFor and
 * then calls the int-keyed doSwitch with the classifier ID. IDs 0, 1 and 2 follow the createEClass
 * order in DestinationPackageImpl. Every case method returns null here, so subclasses override the
 * cases they need.
 */
package com.sap.core.tools.eclipse.destinations.model.destination.util;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

public class DestinationSwitch<T> extends Switch<T> {
	/**
	 * Static and shared by all instances; filled on the first constructor call.
	 */
	protected static DestinationPackage modelPackage;

	public DestinationSwitch() {
		if (modelPackage == null) {
			modelPackage = DestinationPackage.eINSTANCE;
		}
	}

	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// An identity comparison: only this exact package object is handled.
		if (ePackage == modelPackage) {
			return true;
		}
		return false;
	}

	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		// For example, a ServerDestinations object (ID 1) passed to a subclass that does not
		// override caseServerDestinations gets null, so defaultCase's result is returned.
		switch (classifierID) {
			case 0: {
				Destination destination = (Destination)theEObject;
				T result = caseDestination(destination);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				ServerDestinations serverDestinations = (ServerDestinations)theEObject;
				T result = caseServerDestinations(serverDestinations);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				// The cast is unchecked because the entry's type arguments are erased at run time.
				@SuppressWarnings("unchecked") Map.Entry<String, String> stringToStringMap = (Map.Entry<String, String>)theEObject;
				T result = caseStringToStringMap(stringToStringMap);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			// Unknown classifier IDs go straight to defaultCase.
			default: return defaultCase(theEObject);
		}
	}

	public T caseDestination(Destination object) {
		return null;
	}

	public T caseServerDestinations(ServerDestinations object) {
		return null;
	}

	public T caseStringToStringMap(Map.Entry<String, String> object) {
		return null;
	}

	@Override
	public T defaultCase(EObject object) {
		return null;
	}

}
