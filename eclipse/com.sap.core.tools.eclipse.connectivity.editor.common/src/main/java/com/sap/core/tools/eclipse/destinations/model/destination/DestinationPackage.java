package com.sap.core.tools.eclipse.destinations.model.destination;

import com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory
 * @model kind="package"
 * @generated
 */
public interface DestinationPackage extends EPackage {
	/**
	 * The package name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNAME = "destination";

	/**
	 * The package namespace URI. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_URI = "http://com.sap.core.tools.eclipse.destinations/1.0";

	/**
	 * The package namespace name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_PREFIX = "destination";

	/**
	 * The singleton instance of the package. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	DestinationPackage eINSTANCE = DestinationPackageImpl.init();

	/**
	 * The meta object id for the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl
	 * <em>Destination</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getDestination()
	 * @generated
	 */
	int DESTINATION = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DESTINATION__NAME = 0;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DESTINATION__TYPE = 1;

	/**
	 * The feature id for the '<em><b>Properties</b></em>' map. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DESTINATION__PROPERTIES = 2;

	/**
	 * The feature id for the '<em><b>Supported Poperty Names</b></em>' attribute
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DESTINATION__SUPPORTED_POPERTY_NAMES = 3;

	/**
	 * The number of structural features of the '<em>Destination</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DESTINATION_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.ServerDestinationsImpl
	 * <em>Server Destinations</em>}' class. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.ServerDestinationsImpl
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getServerDestinations()
	 * @generated
	 */
	int SERVER_DESTINATIONS = 1;

	/**
	 * The feature id for the '<em><b>Destinations</b></em>' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int SERVER_DESTINATIONS__DESTINATIONS = 0;

	/**
	 * The number of structural features of the '<em>Server Destinations</em>'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int SERVER_DESTINATIONS_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.StringToStringMapImpl
	 * <em>String To String Map</em>}' class. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.StringToStringMapImpl
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getStringToStringMap()
	 * @generated
	 */
	int STRING_TO_STRING_MAP = 2;

	/**
	 * The feature id for the '<em><b>Key</b></em>' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int STRING_TO_STRING_MAP__KEY = 0;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int STRING_TO_STRING_MAP__VALUE = 1;

	/**
	 * The number of structural features of the '<em>String To String Map</em>'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int STRING_TO_STRING_MAP_FEATURE_COUNT = 2;

	/**
	 * Returns the meta object for class '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination
	 * <em>Destination</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Destination</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.Destination
	 * @generated
	 */
	EClass getDestination();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getName
	 * <em>Name</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.Destination#getName()
	 * @see #getDestination()
	 * @generated
	 */
	EAttribute getDestination_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getType
	 * <em>Type</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.Destination#getType()
	 * @see #getDestination()
	 * @generated
	 */
	EAttribute getDestination_Type();

	/**
	 * Returns the meta object for the map '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getProperties
	 * <em>Properties</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the map '<em>Properties</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.Destination#getProperties()
	 * @see #getDestination()
	 * @generated
	 */
	EReference getDestination_Properties();

	/**
	 * Returns the meta object for the attribute list '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination#getSupportedPopertyNames
	 * <em>Supported Poperty Names</em>}'. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the meta object for the attribute list '<em>Supported Poperty
	 *         Names</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.Destination#getSupportedPopertyNames()
	 * @see #getDestination()
	 * @generated
	 */
	EAttribute getDestination_SupportedPopertyNames();

	/**
	 * Returns the meta object for class '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations
	 * <em>Server Destinations</em>}'. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @return the meta object for class '<em>Server Destinations</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations
	 * @generated
	 */
	EClass getServerDestinations();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations#getDestinations
	 * <em>Destinations</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Destinations</em>'.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations#getDestinations()
	 * @see #getServerDestinations()
	 * @generated
	 */
	EReference getServerDestinations_Destinations();

	/**
	 * Returns the meta object for class '{@link java.util.Map.Entry
	 * <em>String To String Map</em>}'. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @return the meta object for class '<em>String To String Map</em>'.
	 * @see java.util.Map.Entry
	 * @model keyDataType="org.eclipse.emf.ecore.xml.type.String"
	 *        valueDataType="org.eclipse.emf.ecore.xml.type.String"
	 * @generated
	 */
	EClass getStringToStringMap();

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry
	 * <em>Key</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Key</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 * @generated
	 */
	EAttribute getStringToStringMap_Key();

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry
	 * <em>Value</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 * @generated
	 */
	EAttribute getStringToStringMap_Value();

	/**
	 * Returns the factory that creates the instances of the model. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	DestinationFactory getDestinationFactory();

	/**
	 * <!-- begin-user-doc --> Defines literals for the meta objects that represent
	 * <ul>
	 * <li>each class,</li>
	 * <li>each feature of each class,</li>
	 * <li>each enum,</li>
	 * <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '
		 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl
		 * <em>Destination</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getDestination()
		 * @generated
		 */
		EClass DESTINATION = eINSTANCE.getDestination();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute DESTINATION__NAME = eINSTANCE.getDestination_Name();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute DESTINATION__TYPE = eINSTANCE.getDestination_Type();

		/**
		 * The meta object literal for the '<em><b>Properties</b></em>' map. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EReference DESTINATION__PROPERTIES = eINSTANCE.getDestination_Properties();

		/**
		 * The meta object literal for the '<em><b>Supported Poperty Names</b></em>'
		 * attribute list. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute DESTINATION__SUPPORTED_POPERTY_NAMES = eINSTANCE.getDestination_SupportedPopertyNames();

		/**
		 * The meta object literal for the '
		 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.ServerDestinationsImpl
		 * <em>Server Destinations</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.ServerDestinationsImpl
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getServerDestinations()
		 * @generated
		 */
		EClass SERVER_DESTINATIONS = eINSTANCE.getServerDestinations();

		/**
		 * The meta object literal for the '<em><b>Destinations</b></em>' containment
		 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EReference SERVER_DESTINATIONS__DESTINATIONS = eINSTANCE.getServerDestinations_Destinations();

		/**
		 * The meta object literal for the '
		 * {@link com.sap.core.tools.eclipse.destinations.model.destination.impl.StringToStringMapImpl
		 * <em>String To String Map</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.StringToStringMapImpl
		 * @see com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationPackageImpl#getStringToStringMap()
		 * @generated
		 */
		EClass STRING_TO_STRING_MAP = eINSTANCE.getStringToStringMap();

		/**
		 * The meta object literal for the '<em><b>Key</b></em>' attribute. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute STRING_TO_STRING_MAP__KEY = eINSTANCE.getStringToStringMap_Key();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute STRING_TO_STRING_MAP__VALUE = eINSTANCE.getStringToStringMap_Value();

	}

} // DestinationPackage
