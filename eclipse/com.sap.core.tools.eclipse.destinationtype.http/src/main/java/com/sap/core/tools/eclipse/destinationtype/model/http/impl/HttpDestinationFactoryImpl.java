package com.sap.core.tools.eclipse.destinationtype.model.http.impl;

import com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationFactory;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!-- end-user-doc -->
 * @generated
 */
public class HttpDestinationFactoryImpl extends EFactoryImpl implements HttpDestinationFactory {
	/**
	 * Creates the default factory implementation. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * @generated
	 */
	public static HttpDestinationFactory init() {
		try {
            HttpDestinationFactory theHttpDestinationFactory = (HttpDestinationFactory)EPackage.Registry.INSTANCE.getEFactory(HttpDestinationPackage.eNS_URI);
			if (theHttpDestinationFactory != null) {
				return theHttpDestinationFactory;
			}
		}
		catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
		}
		return new HttpDestinationFactoryImpl();
	}

	/**
	 * Creates an instance of the factory. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * @generated
	 */
	public HttpDestinationFactoryImpl() {
		super();
	}

	/**
	 * @generated
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
            case HttpDestinationPackage.HTTP_DESTINATION: return createHttpDestination();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * @generated
	 */
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
            case HttpDestinationPackage.AUTHENTICATION_TYPE:
                return createAuthenticationTypeFromString(eDataType, initialValue);
            case HttpDestinationPackage.PROXY_TYPE:
                return createProxyTypeFromString(eDataType, initialValue);

			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * @generated
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
            case HttpDestinationPackage.AUTHENTICATION_TYPE:
                return convertAuthenticationTypeToString(eDataType, instanceValue);
            case HttpDestinationPackage.PROXY_TYPE:
                return convertProxyTypeToString(eDataType, instanceValue);

			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * @generated
	 */
	@Override
	public HttpDestination createHttpDestination()
	{
        HttpDestinationImpl httpDestination = new HttpDestinationImpl();
        return httpDestination;
	}

	/**
	 * @generated
	 */
	public AuthenticationType createAuthenticationTypeFromString(EDataType eDataType, String initialValue) {
		AuthenticationType result = AuthenticationType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	/**
	 * @generated
	 */
	public String convertAuthenticationTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * @generated
	 */
	public ProxyType createProxyTypeFromString(EDataType eDataType, String initialValue) {
		ProxyType result = ProxyType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	/**
	 * @generated
	 */
	public String convertProxyTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * @generated
	 */
	@Override
    public HttpDestinationPackage getHttpDestinationPackage() {
        return (HttpDestinationPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
    public static HttpDestinationPackage getPackage() {
        return HttpDestinationPackage.eINSTANCE;
	}

} //HttpDestinationFactoryImpl
