package com.sap.core.tools.eclipse.destinationtype.model.http;

import com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create method for each non-abstract class of
 * the model. <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage
 * @generated
 */
public interface HttpDestinationFactory extends EFactory {
	/**
	 * The singleton instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	HttpDestinationFactory eINSTANCE = HttpDestinationFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Http Destination</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class '<em>Http Destination</em>'.
	 * @generated
	 */
	HttpDestination createHttpDestination();

	/**
	 * Returns the package supported by this factory. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the package supported by this factory.
	 * @generated
	 */
	HttpDestinationPackage getHttpDestinationPackage();

} // HttpDestinationFactory
