package com.sap.core.tools.eclipse.destinationtype.model.http.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationFactory;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!-- end-user-doc -->
 *
 * @generated
 */
public class HttpDestinationPackageImpl extends EPackageImpl implements HttpDestinationPackage {

    private EClass httpDestinationEClass = null;

    private EEnum authenticationTypeEEnum = null;

    private EEnum proxyTypeEEnum = null;

    private HttpDestinationPackageImpl() {
        super(eNS_URI, HttpDestinationFactory.eINSTANCE);
    }

    private static boolean isInited = false;

    /**
     * Creates, initializes and registers the package, or returns the registered one if this was already done.
     */
    public static HttpDestinationPackage init() {
        if (isInited) {
            return (HttpDestinationPackage) EPackage.Registry.INSTANCE.getEPackage(HttpDestinationPackage.eNS_URI);
        }

        // Obtain or create and register package
        HttpDestinationPackageImpl theHttpDestinationPackage = (HttpDestinationPackageImpl) (EPackage.Registry.INSTANCE.get(eNS_URI) instanceof HttpDestinationPackageImpl ? EPackage.Registry.INSTANCE
                .get(eNS_URI) : new HttpDestinationPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        DestinationPackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theHttpDestinationPackage.createPackageContents();

        // Initialize created meta-data
        theHttpDestinationPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theHttpDestinationPackage.freeze();

        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(HttpDestinationPackage.eNS_URI, theHttpDestinationPackage);
        return theHttpDestinationPackage;
    }

    public EClass getHttpDestination() {
        return httpDestinationEClass;
    }

    public EAttribute getHttpDestination_URL() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getHttpDestination_Authentication() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getHttpDestination_User() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(2);
    }

    public EAttribute getHttpDestination_Password() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(3);
    }

    public EAttribute getHttpDestination_ProxyType() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(4);
    }

    public EAttribute getHttpDestination_CloudConnectorVersion() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(5);
    }

    public EAttribute getHttpDestination_KeyStoreLocation() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(6);
    }

    public EAttribute getHttpDestination_KeyStorePassword() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(7);
    }

    public EAttribute getHttpDestination_TrustStoreLocation() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(8);
    }

    public EAttribute getHttpDestination_TrustStorePassword() {
        return (EAttribute) httpDestinationEClass.getEStructuralFeatures().get(9);
    }

    public EEnum getAuthenticationType() {
        return authenticationTypeEEnum;
    }

    public EEnum getProxyType() {
        return proxyTypeEEnum;
    }

    public HttpDestinationFactory getHttpDestinationFactory() {
        return (HttpDestinationFactory) getEFactoryInstance();
    }

    private boolean isCreated = false;

    public void createPackageContents() {
        if (isCreated)
            return;
        isCreated = true;

        // Create classes and their features
        httpDestinationEClass = createEClass(HTTP_DESTINATION);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__URL);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__AUTHENTICATION);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__USER);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__PASSWORD);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__PROXY_TYPE);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__KEY_STORE_LOCATION);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__KEY_STORE_PASSWORD);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__TRUST_STORE_LOCATION);
        createEAttribute(httpDestinationEClass, HTTP_DESTINATION__TRUST_STORE_PASSWORD);

        // Create enums
        authenticationTypeEEnum = createEEnum(AUTHENTICATION_TYPE);
        proxyTypeEEnum = createEEnum(PROXY_TYPE);
    }

    private boolean isInitialized = false;

    public void initializePackageContents() {
        if (isInitialized)
            return;
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Obtain other dependent packages
        DestinationPackage theDestinationPackage = (DestinationPackage) EPackage.Registry.INSTANCE.getEPackage(DestinationPackage.eNS_URI);

        // Add supertypes to classes
        httpDestinationEClass.getESuperTypes().add(theDestinationPackage.getDestination());

        // Initialize classes and features
        initEClass(httpDestinationEClass, HttpDestination.class, "HttpDestination", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getHttpDestination_URL(), ecorePackage.getEString(), "URL", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_Authentication(), this.getAuthenticationType(), "Authentication", "NoAuthentication", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE,
                IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_User(), ecorePackage.getEString(), "User", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_Password(), ecorePackage.getEString(), "Password", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_ProxyType(), this.getProxyType(), "ProxyType", "Internet", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_CloudConnectorVersion(), ecorePackage.getEString(), "CloudConnectorVersion", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
                IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_KeyStoreLocation(), ecorePackage.getEString(), "KeyStoreLocation", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
                IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_KeyStorePassword(), ecorePackage.getEString(), "KeyStorePassword", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
                IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_TrustStoreLocation(), ecorePackage.getEString(), "TrustStoreLocation", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
                IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getHttpDestination_TrustStorePassword(), ecorePackage.getEString(), "TrustStorePassword", "", 0, 1, HttpDestination.class, !IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
                IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Initialize enums and add enum literals
        initEEnum(authenticationTypeEEnum, AuthenticationType.class, "AuthenticationType");
        addEEnumLiteral(authenticationTypeEEnum, AuthenticationType.NO_AUTHENTICATION);
        addEEnumLiteral(authenticationTypeEEnum, AuthenticationType.BASIC_AUTHENTICATION);
        addEEnumLiteral(authenticationTypeEEnum, AuthenticationType.PRINCIPAL_PROPAGATION);
        addEEnumLiteral(authenticationTypeEEnum, AuthenticationType.CLIENT_CERTIFICATE_AUTHENTICATION);
        initEEnum(proxyTypeEEnum, ProxyType.class, "ProxyType");
        addEEnumLiteral(proxyTypeEEnum, ProxyType.INTERNET);
        addEEnumLiteral(proxyTypeEEnum, ProxyType.ON_PREMISE);

        // Create resource
        createResource(eNS_URI);
    }

} // HttpDestinationPackageImpl
