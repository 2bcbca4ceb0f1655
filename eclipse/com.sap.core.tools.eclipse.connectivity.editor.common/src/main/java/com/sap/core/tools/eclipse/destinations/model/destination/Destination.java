package com.sap.core.tools.eclipse.destinations.model.destination;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * Model interface for a Destination object.
 * 
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Destination</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>
 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getName
 * <em>Name</em>}</li>
 * <li>
 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getType
 * <em>Type</em>}</li>
 * <li>
 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getProperties
 * <em>Properties</em>}</li>
 * <li>
 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getSupportedPopertyNames
 * <em>Supported Poperty Names</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getDestination()
 * @model
 * @generated
 */
public interface Destination extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getDestination_Name()
	 * @model dataType="org.eclipse.emf.ecore.xml.type.String"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getName
	 * <em>Name</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getDestination_Type()
	 * @model dataType="org.eclipse.emf.ecore.xml.type.String"
	 * @generated
	 */
	String getType();

	/**
	 * Sets the value of the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getType
	 * <em>Type</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Type</em>' attribute.
	 * @see #getType()
	 * @generated
	 */
	void setType(String value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' map. The key is of type
	 * {@link java.lang.String}, and the value is of type {@link java.lang.String},
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Properties</em>' map.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getDestination_Properties()
	 * @model mapType=
	 *        "com.sap.core.tools.eclipse.destinations.model.destination.StringToStringMap<org.eclipse.emf.ecore.xml.type.String, org.eclipse.emf.ecore.xml.type.String>"
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the names of the properties supported by this destination.
	 * 
	 * @model kind="property" dataType=
	 *        "org.eclipse.emf.ecore.xml.type.String" many="true"
	 */
	EList<String> getSupportedPopertyNames();

	/**
	 * Returns whether the value of the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getSupportedPopertyNames
	 * <em>Supported Poperty Names</em>}' attribute list is set. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Supported Poperty Names</em>'
	 *         attribute list is set.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getDestination_SupportedPopertyNames()
	 * @generated
	 */
	boolean isSetSupportedPopertyNames();

	/**
	 * Set default values for all supported properties
	 */
	void initializeDefaultValues();

} // Destination
