package com.sap.core.tools.eclipse.destinationtype.model.http;

import com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * 
 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationFactory
 * @model kind="package"
 * @generated
 */
public interface HttpDestinationPackage extends EPackage {
	/**
	 * The package name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNAME = "http";

	/**
	 * The package namespace URI. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_URI = "http://com.sap.core.tools.eclipse.destinations/http/1.0";

	/**
	 * The package namespace name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_PREFIX = "http";

	/**
	 * The singleton instance of the package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	HttpDestinationPackage eINSTANCE = HttpDestinationPackageImpl.init();

	/**
	 * The meta object id for the '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationImpl <em>Http Destination</em>}'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationImpl
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getHttpDestination()
	 * @generated
	 */
    int HTTP_DESTINATION = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__NAME = 0;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__TYPE = 1;

	/**
	 * The feature id for the '<em><b>Properties</b></em>' map. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__PROPERTIES = 2;

	/**
	 * The feature id for the '<em><b>Supported Popertyname</b></em>' attribute list. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__SUPPORTED_POPERTY_NAMES = 3;

	/**
	 * The feature id for the '<em><b>URL</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__URL = 4;

	/**
	 * The feature id for the '<em><b>Authentication</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__AUTHENTICATION = 5;

	/**
	 * The feature id for the '<em><b>User</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__USER = 6;

	/**
	 * The feature id for the '<em><b>Password</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__PASSWORD = 7;

	/**
	 * The feature id for the '<em><b>Proxy Type</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__PROXY_TYPE = 8;

	/**
	 * The feature id for the '<em><b>Cloud Connector Version</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION = 9;

	/**
	 * The feature id for the '<em><b>Key Store Location</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__KEY_STORE_LOCATION = 10;

	/**
	 * The feature id for the '<em><b>Key Store Password</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__KEY_STORE_PASSWORD = 11;

	/**
	 * The feature id for the '<em><b>Trust Store Location</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__TRUST_STORE_LOCATION = 12;

	/**
	 * The feature id for the '<em><b>Trust Store Password</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION__TRUST_STORE_PASSWORD = 13;

	/**
	 * The number of structural features of the '<em>Http Destination</em>' class. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
    int HTTP_DESTINATION_FEATURE_COUNT = 14;

	/**
	 * The meta object id for the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
	 * <em>Authentication Type</em>}' enum. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getAuthenticationType()
	 * @generated
	 */
	int AUTHENTICATION_TYPE = 1;

	/**
	 * The meta object id for the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * <em>Proxy Type</em>}' enum. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getProxyType()
	 * @generated
	 */
	int PROXY_TYPE = 2;

	/**
	 * Returns the meta object for class '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination
	 * <em>Http Destination</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Http Destination</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination
	 * @generated
	 */
	EClass getHttpDestination();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL <em>URL</em>}'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>URL</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_URL();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication
	 * <em>Authentication</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Authentication</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_Authentication();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser <em>User</em>}'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>User</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_User();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword <em>Password</em>}'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Password</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_Password();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType <em>Proxy Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Proxy Type</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_ProxyType();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion <em>Cloud
	 * Connector Version</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Cloud Connector Version</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_CloudConnectorVersion();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation <em>Key Store
	 * Location</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Key Store Location</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_KeyStoreLocation();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword <em>Key Store
	 * Password</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Key Store Password</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_KeyStorePassword();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation <em>Trust
	 * Store Location</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Trust Store Location</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_TrustStoreLocation();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword <em>Trust
	 * Store Password</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Trust Store Password</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword()
	 * @see #getHttpDestination()
	 * @generated
	 */
	EAttribute getHttpDestination_TrustStorePassword();

	/**
	 * Returns the meta object for enum '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType <em>Authentication Type</em>}
	 * '. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for enum '<em>Authentication Type</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
	 * @generated
	 */
	EEnum getAuthenticationType();

	/**
	 * Returns the meta object for enum '{@link com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * <em>Proxy Type</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for enum '<em>Proxy Type</em>'.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * @generated
	 */
	EEnum getProxyType();

	/**
	 * Returns the factory that creates the instances of the model. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	HttpDestinationFactory getHttpDestinationFactory();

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
		 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationImpl <em>Http Destination</em>}
		 * ' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationImpl
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getHttpDestination()
		 * @generated
		 */
        EClass HTTP_DESTINATION = HttpDestinationPackage.eINSTANCE.getHttpDestination();

		/**
		 * The meta object literal for the '<em><b>URL</b></em>' attribute feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__URL = HttpDestinationPackage.eINSTANCE.getHttpDestination_URL();

		/**
		 * The meta object literal for the '<em><b>Authentication</b></em>' attribute feature. <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__AUTHENTICATION = HttpDestinationPackage.eINSTANCE.getHttpDestination_Authentication();

		/**
		 * The meta object literal for the '<em><b>User</b></em>' attribute feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__USER = HttpDestinationPackage.eINSTANCE.getHttpDestination_User();

		/**
		 * The meta object literal for the '<em><b>Password</b></em>' attribute feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__PASSWORD = HttpDestinationPackage.eINSTANCE.getHttpDestination_Password();

		/**
		 * The meta object literal for the '<em><b>Proxy Type</b></em>' attribute feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__PROXY_TYPE = HttpDestinationPackage.eINSTANCE.getHttpDestination_ProxyType();

		/**
		 * The meta object literal for the '<em><b>Cloud Connector Version</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION = HttpDestinationPackage.eINSTANCE.getHttpDestination_CloudConnectorVersion();

		/**
		 * The meta object literal for the '<em><b>Key Store Location</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__KEY_STORE_LOCATION = HttpDestinationPackage.eINSTANCE.getHttpDestination_KeyStoreLocation();

		/**
		 * The meta object literal for the '<em><b>Key Store Password</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__KEY_STORE_PASSWORD = HttpDestinationPackage.eINSTANCE.getHttpDestination_KeyStorePassword();

		/**
		 * The meta object literal for the '<em><b>Trust Store Location</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__TRUST_STORE_LOCATION = HttpDestinationPackage.eINSTANCE.getHttpDestination_TrustStoreLocation();

		/**
		 * The meta object literal for the '<em><b>Trust Store Password</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
        EAttribute HTTP_DESTINATION__TRUST_STORE_PASSWORD = HttpDestinationPackage.eINSTANCE.getHttpDestination_TrustStorePassword();

		/**
		 * The meta object literal for the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
		 * <em>Authentication Type</em>}' enum. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getAuthenticationType()
		 * @generated
		 */
        EEnum AUTHENTICATION_TYPE = HttpDestinationPackage.eINSTANCE.getAuthenticationType();

		/**
		 * The meta object literal for the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
		 * <em>Proxy Type</em>}' enum. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
		 * @see com.sap.core.tools.eclipse.destinationtype.model.http.impl.HttpDestinationPackageImpl#getProxyType()
		 * @generated
		 */
        EEnum PROXY_TYPE = HttpDestinationPackage.eINSTANCE.getProxyType();

	}

} // HttpDestinationPackage
