package com.sap.core.tools.eclipse.destinations.model.destination.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class DestinationFactoryImpl extends EFactoryImpl implements DestinationFactory {
	/**
	 * Creates the default factory implementation. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	public static DestinationFactory init() {
		try {
			DestinationFactory theDestinationFactory = (DestinationFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://com.sap.core.tools.eclipse.destinations/1.0");
			if (theDestinationFactory != null) {
				return theDestinationFactory;
			}
		} catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DestinationFactoryImpl();
	}

	/**
	 * Creates an instance of the factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	public DestinationFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case DestinationPackage.DESTINATION:
			return createDestination();
		case DestinationPackage.SERVER_DESTINATIONS:
			return createServerDestinations();
		case DestinationPackage.STRING_TO_STRING_MAP:
			return (EObject) createStringToStringMap();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public Destination createDestination() {
		DestinationImpl destination = new DestinationImpl();
		return destination;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public ServerDestinations createServerDestinations() {
		ServerDestinationsImpl serverDestinations = new ServerDestinationsImpl();
		return serverDestinations;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public Map.Entry<String, String> createStringToStringMap() {
		StringToStringMapImpl stringToStringMap = new StringToStringMapImpl();
		return stringToStringMap;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public DestinationPackage getDestinationPackage() {
		return (DestinationPackage) getEPackage();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static DestinationPackage getPackage() {
		return DestinationPackage.eINSTANCE;
	}

} // DestinationFactoryImpl
