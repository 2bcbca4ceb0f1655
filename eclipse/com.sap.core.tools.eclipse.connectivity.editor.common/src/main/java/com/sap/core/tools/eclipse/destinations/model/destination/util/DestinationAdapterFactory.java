/*
 * Creates notification adapters for objects of the destination package by running a
 * DestinationSwitch over the target's model class. isFactoryForType limits the factory to that
 * package and its objects. createAdapter hands each target to the switch, which calls the create
 * method for its class and falls back to createEObjectAdapter when that returns null. As shown,
 * every create method returns null, and subclasses supply adapters by overriding them.
 */
package com.sap.core.tools.eclipse.destinations.model.destination.util;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class DestinationAdapterFactory extends AdapterFactoryImpl {
	/**
	 * Static, so it is shared by all instances; the first constructor call fills it from
	 * DestinationPackage.eINSTANCE.
	 */
	protected static DestinationPackage modelPackage;

	public DestinationAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = DestinationPackage.eINSTANCE;
		}
	}

	/**
	 * True for the package object itself or an EObject whose class belongs to the package; any
	 * other object, including null, gives false.
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Each case calls its create method; when that yields null, the switch substitutes
	 * defaultCase, which is createEObjectAdapter.
	 */
	protected DestinationSwitch<Adapter> modelSwitch =
		new DestinationSwitch<Adapter>() {
			@Override
			public Adapter caseDestination(Destination object) {
				return createDestinationAdapter();
			}
			@Override
			public Adapter caseServerDestinations(ServerDestinations object) {
				return createServerDestinationsAdapter();
			}
			@Override
			public Adapter caseStringToStringMap(Map.Entry<String, String> object) {
				return createStringToStringMapAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	@Override
	public Adapter createAdapter(Notifier target) {
		// The cast assumes the target is an EObject; any other Notifier throws ClassCastException.
		return modelSwitch.doSwitch((EObject)target);
	}

	public Adapter createDestinationAdapter() {
		return null;
	}

	public Adapter createServerDestinationsAdapter() {
		return null;
	}

	public Adapter createStringToStringMapAdapter() {
		return null;
	}

	public Adapter createEObjectAdapter() {
		return null;
	}

}
