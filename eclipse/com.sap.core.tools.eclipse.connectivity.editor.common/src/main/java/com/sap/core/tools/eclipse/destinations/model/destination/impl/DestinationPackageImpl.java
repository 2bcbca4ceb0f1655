/*
 * Builds and registers the Ecore metadata for the destination model: a Destination class with
 * name, type, a properties map and supported property names, a ServerDestinations class holding a
 * list of destinations, and a string-to-string map entry class. init reuses or constructs the
 * single package instance, then calls createPackageContents, which allocates classes and features
 * by index, and then initializePackageContents, which names and types them through the index-based
 * getters. The package is then frozen and put in the global EPackage registry under its namespace
 * URI. The feature getters read the positions created in createPackageContents, so the two must
 * change together.
 */
package com.sap.core.tools.eclipse.destinations.model.destination.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class DestinationPackageImpl extends EPackageImpl implements DestinationPackage {
	/**
	 * Set only by createPackageContents; until then getDestination returns null and the
	 * Destination feature getters throw NullPointerException.
	 */
	private EClass destinationEClass = null;

	private EClass serverDestinationsEClass = null;

	private EClass stringToStringMapEClass = null;

	/**
	 * Private so that instances come only from init; passes the namespace URI and the factory
	 * instance to the EMF base class.
	 */
	private DestinationPackageImpl() {
		super("http://com.sap.core.tools.eclipse.destinations/1.0", DestinationFactory.eINSTANCE);
	}

	/**
	 * Static guard so the build runs once per class load; later init calls take the package from
	 * the registry instead.
	 */
	private static boolean isInited = false;

	public static DestinationPackage init() {
		// Returns whatever is registered at the URI, which is normally the instance stored at the
		// end of the first call.
		if (isInited) return (DestinationPackage) EPackage.Registry.INSTANCE.getEPackage("http://com.sap.core.tools.eclipse.destinations/1.0");

		// An instance of this class already registered under the URI is reused; anything else in
		// the registry is ignored and a new instance is built.
		DestinationPackageImpl theDestinationPackage = (DestinationPackageImpl) (EPackage.Registry.INSTANCE.get("http://com.sap.core.tools.eclipse.destinations/1.0") instanceof DestinationPackageImpl
				? EPackage.Registry.INSTANCE.get("http://com.sap.core.tools.eclipse.destinations/1.0")
				: new DestinationPackageImpl());

		// Set before the contents are built, so a re-entrant init call during building takes the
		// registry path instead of starting a second build.
		isInited = true;

		// Creation must come first because initialization looks up classes and features by the
		// indices allocated there.
		theDestinationPackage.createPackageContents();

		theDestinationPackage.initializePackageContents();

		// Marks the metadata as finished before it is published in the registry.
		theDestinationPackage.freeze();

		EPackage.Registry.INSTANCE.put("http://com.sap.core.tools.eclipse.destinations/1.0", theDestinationPackage);
		return theDestinationPackage;
	}

	public EClass getDestination() {
		return destinationEClass;
	}

	/**
	 * Feature index 0 matches the first createEAttribute call on the Destination class; each
	 * getter below reads the position at which its feature was created.
	 */
	public EAttribute getDestination_Name() {
		return (EAttribute) destinationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDestination_Type() {
		return (EAttribute) destinationEClass.getEStructuralFeatures().get(1);
	}

	public EReference getDestination_Properties() {
		return (EReference) destinationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getDestination_SupportedPopertyNames() {
		return (EAttribute) destinationEClass.getEStructuralFeatures().get(3);
	}

	public EClass getServerDestinations() {
		return serverDestinationsEClass;
	}

	public EReference getServerDestinations_Destinations() {
		return (EReference) serverDestinationsEClass.getEStructuralFeatures().get(0);
	}

	public EClass getStringToStringMap() {
		return stringToStringMapEClass;
	}

	public EAttribute getStringToStringMap_Key() {
		return (EAttribute) stringToStringMapEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getStringToStringMap_Value() {
		return (EAttribute) stringToStringMapEClass.getEStructuralFeatures().get(1);
	}

	public DestinationFactory getDestinationFactory() {
		return (DestinationFactory) getEFactoryInstance();
	}

	/**
	 * Guard so repeated calls leave the already created classes untouched.
	 */
	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Classifier IDs 0, 1 and 2 set here are the IDs DestinationSwitch.doSwitch dispatches on.
		destinationEClass = createEClass(0);
		createEAttribute(destinationEClass, 0);
		createEAttribute(destinationEClass, 1);
		createEReference(destinationEClass, 2);
		createEAttribute(destinationEClass, 3);

		// Its only reference gets feature ID 0, the ID that ServerDestinationsImpl handles in
		// eGet, eSet, eUnset and eIsSet.
		serverDestinationsEClass = createEClass(1);
		createEReference(serverDestinationsEClass, 0);

		stringToStringMapEClass = createEClass(2);
		createEAttribute(stringToStringMapEClass, 0);
		createEAttribute(stringToStringMapEClass, 1);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		// Guard so the names and types are applied only once.
		if (isInitialized) return;
		isInitialized = true;

		setName("destination");
		setNsPrefix("destination");
		setNsURI("http://com.sap.core.tools.eclipse.destinations/1.0");

		initEClass(destinationEClass, Destination.class, "Destination", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Name and type are optional single strings marked volatile and derived rather than
		// plainly stored.
		initEAttribute(getDestination_Name(), ecorePackage.getEString(), "name", null, 0, 1, Destination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEAttribute(getDestination_Type(), ecorePackage.getEString(), "type", null, 0, 1, Destination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// A composite reference with upper bound -1 (unbounded) to StringToStringMap entries, so
		// each destination owns its property entries.
		initEReference(getDestination_Properties(), getStringToStringMap(), null, "properties", null, 0, -1, Destination.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A read-only, unsettable, derived, unbounded list of strings.
		initEAttribute(getDestination_SupportedPopertyNames(), ecorePackage.getEString(), "supportedPopertyNames", "", 0, -1, Destination.class, !IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

		// Declares an initializeDefaultValues operation with no return type (null) and
		// multiplicity 0..1.
		addEOperation(destinationEClass, null, "initializeDefaultValues", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(serverDestinationsEClass, ServerDestinations.class, "ServerDestinations", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Non-composite and proxy-resolving, so the server list points at destinations without
		// containing them; this matches the EObjectResolvingEList that ServerDestinationsImpl
		// creates.
		initEReference(getServerDestinations_Destinations(), getDestination(), null, "destinations", null, 0, -1, ServerDestinations.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Uses Map.Entry as the instance class without a generated interface; its key and value
		// are plain stored, changeable strings.
		initEClass(stringToStringMapEClass, Map.Entry.class, "StringToStringMap", !IS_ABSTRACT, !IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getStringToStringMap_Key(), ecorePackage.getEString(), "key", null, 0, 1, Map.Entry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getStringToStringMap_Value(), ecorePackage.getEString(), "value", null, 0, 1, Map.Entry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Attaches the package to a resource at its namespace URI, so references to the package
		// can be resolved.
		createResource("http://com.sap.core.tools.eclipse.destinations/1.0");
	}

}
