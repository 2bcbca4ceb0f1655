package com.sap.core.tools.eclipse.destinations.model.destination;

import com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create
 * method for each non-abstract class of the model. <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage
 * @generated
 */
public interface DestinationFactory extends EFactory {
	/**
	 * The singleton instance of the factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	DestinationFactory eINSTANCE = DestinationFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Destination</em>'. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class '<em>Destination</em>'.
	 * @generated
	 */
	Destination createDestination();

	/**
	 * Returns a new object of class '<em>Server Destinations</em>'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class '<em>Server Destinations</em>'.
	 * @generated
	 */
	ServerDestinations createServerDestinations();

	/**
	 * Returns the package supported by this factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the package supported by this factory.
	 * @generated
	 */
	DestinationPackage getDestinationPackage();

} // DestinationFactory
