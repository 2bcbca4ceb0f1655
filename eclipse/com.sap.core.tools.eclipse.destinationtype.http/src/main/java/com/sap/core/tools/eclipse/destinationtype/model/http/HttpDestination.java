package com.sap.core.tools.eclipse.destinationtype.model.http;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

/**
 * <!-- begin-user-doc --> A representation of the model object ' <em><b>Http Destination</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL <em>URL</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication <em>
 * Authentication</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser <em>User</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword <em>Password</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType <em>Proxy Type</em>}
 * </li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion <em>Cloud
 * Connector Version</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation <em>Key Store
 * Location</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword <em>Key Store
 * Password</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation <em>Trust
 * Store Location</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword <em>Trust
 * Store Password</em>}</li>
 * </ul>
 * 
 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination()
 * @model
 * @generated
 */
public interface HttpDestination extends Destination {
	/**
	 * Returns the value of the '<em><b>URL</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>URL</em>' attribute.
	 * @see #isSetURL()
	 * @see #unsetURL()
	 * @see #setURL(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_URL()
	 * @model unsettable="true"
	 * @generated
	 */
	String getURL();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL
	 * <em>URL</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>URL</em>' attribute.
	 * @see #isSetURL()
	 * @see #unsetURL()
	 * @see #getURL()
	 * @generated
	 */
	void setURL(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL
	 * <em>URL</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetURL()
	 * @see #getURL()
	 * @see #setURL(String)
	 * @generated
	 */
	void unsetURL();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getURL
	 * <em>URL</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>URL</em>' attribute is set.
	 * @see #unsetURL()
	 * @see #getURL()
	 * @see #setURL(String)
	 * @generated
	 */
	boolean isSetURL();

	/**
	 * Returns the value of the '<em><b>Authentication</b></em>' attribute. The default value is
	 * <code>"NoAuthentication"</code>. The literals are from the enumeration
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType}. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Authentication</em>' attribute.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
	 * @see #isSetAuthentication()
	 * @see #unsetAuthentication()
	 * @see #setAuthentication(AuthenticationType)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_Authentication()
	 * @model unsettable="true"
	 * @generated
	 */
	AuthenticationType getAuthentication();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication
	 * <em>Authentication</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Authentication</em>' attribute.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType
	 * @see #isSetAuthentication()
	 * @see #unsetAuthentication()
	 * @see #getAuthentication()
	 * @generated
	 */
	void setAuthentication(AuthenticationType value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication
	 * <em>Authentication</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetAuthentication()
	 * @see #getAuthentication()
	 * @see #setAuthentication(AuthenticationType)
	 * @generated
	 */
	void unsetAuthentication();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getAuthentication
	 * <em>Authentication</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Authentication</em>' attribute is set.
	 * @see #unsetAuthentication()
	 * @see #getAuthentication()
	 * @see #setAuthentication(AuthenticationType)
	 * @generated
	 */
	boolean isSetAuthentication();

	/**
	 * Returns the value of the '<em><b>User</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>User</em>' attribute.
	 * @see #isSetUser()
	 * @see #unsetUser()
	 * @see #setUser(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_User()
	 * @model unsettable="true"
	 * @generated
	 */
	String getUser();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser
	 * <em>User</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>User</em>' attribute.
	 * @see #isSetUser()
	 * @see #unsetUser()
	 * @see #getUser()
	 * @generated
	 */
	void setUser(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser
	 * <em>User</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetUser()
	 * @see #getUser()
	 * @see #setUser(String)
	 * @generated
	 */
	void unsetUser();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getUser
	 * <em>User</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>User</em>' attribute is set.
	 * @see #unsetUser()
	 * @see #getUser()
	 * @see #setUser(String)
	 * @generated
	 */
	boolean isSetUser();

	/**
	 * Returns the value of the '<em><b>Password</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Password</em>' attribute.
	 * @see #isSetPassword()
	 * @see #unsetPassword()
	 * @see #setPassword(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_Password()
	 * @model unsettable="true"
	 * @generated
	 */
	String getPassword();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword
	 * <em>Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Password</em>' attribute.
	 * @see #isSetPassword()
	 * @see #unsetPassword()
	 * @see #getPassword()
	 * @generated
	 */
	void setPassword(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword
	 * <em>Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetPassword()
	 * @see #getPassword()
	 * @see #setPassword(String)
	 * @generated
	 */
	void unsetPassword();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getPassword
	 * <em>Password</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Password</em>' attribute is set.
	 * @see #unsetPassword()
	 * @see #getPassword()
	 * @see #setPassword(String)
	 * @generated
	 */
	boolean isSetPassword();

	/**
	 * Returns the value of the '<em><b>Proxy Type</b></em>' attribute. The default value is <code>"None"</code>. The
	 * literals are from the enumeration {@link com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType}. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Proxy Type</em>' attribute.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * @see #isSetProxyType()
	 * @see #unsetProxyType()
	 * @see #setProxyType(ProxyType)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_ProxyType()
	 * @model unsettable="true"
	 * @generated
	 */
	ProxyType getProxyType();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType
	 * <em>Proxy Type</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Proxy Type</em>' attribute.
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType
	 * @see #isSetProxyType()
	 * @see #unsetProxyType()
	 * @see #getProxyType()
	 * @generated
	 */
	void setProxyType(ProxyType value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType
	 * <em>Proxy Type</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetProxyType()
	 * @see #getProxyType()
	 * @see #setProxyType(ProxyType)
	 * @generated
	 */
	void unsetProxyType();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getProxyType
	 * <em>Proxy Type</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Proxy Type</em>' attribute is set.
	 * @see #unsetProxyType()
	 * @see #getProxyType()
	 * @see #setProxyType(ProxyType)
	 * @generated
	 */
	boolean isSetProxyType();

	/**
	 * Returns the value of the '<em><b>Cloud Connector Version</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Cloud Connector Version</em>' attribute.
	 * @see #isSetCloudConnectorVersion()
	 * @see #unsetCloudConnectorVersion()
	 * @see #setCloudConnectorVersion(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_CloudConnectorVersion()
	 * @model unsettable="true"
	 * @generated
	 */
	String getCloudConnectorVersion();

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion
	 * <em>Cloud Connector Version</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetCloudConnectorVersion()
	 * @see #getCloudConnectorVersion()
	 * @see #setCloudConnectorVersion(String)
	 * @generated
	 */
	void unsetCloudConnectorVersion();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion
	 * <em>Cloud Connector Version</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Cloud Connector Version</em>' attribute is set.
	 * @see #unsetCloudConnectorVersion()
	 * @see #getCloudConnectorVersion()
	 * @see #setCloudConnectorVersion(String)
	 * @generated
	 */
	boolean isSetCloudConnectorVersion();

	/**
	 * Returns the value of the '<em><b>Key Store Location</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Key Store Location</em>' attribute.
	 * @see #isSetKeyStoreLocation()
	 * @see #unsetKeyStoreLocation()
	 * @see #setKeyStoreLocation(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_KeyStoreLocation()
	 * @model unsettable="true"
	 * @generated
	 */
	String getKeyStoreLocation();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation
	 * <em>Key Store Location</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Key Store Location</em>' attribute.
	 * @see #isSetKeyStoreLocation()
	 * @see #unsetKeyStoreLocation()
	 * @see #getKeyStoreLocation()
	 * @generated
	 */
	void setKeyStoreLocation(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation
	 * <em>Key Store Location</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetKeyStoreLocation()
	 * @see #getKeyStoreLocation()
	 * @see #setKeyStoreLocation(String)
	 * @generated
	 */
	void unsetKeyStoreLocation();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStoreLocation
	 * <em>Key Store Location</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Key Store Location</em>' attribute is set.
	 * @see #unsetKeyStoreLocation()
	 * @see #getKeyStoreLocation()
	 * @see #setKeyStoreLocation(String)
	 * @generated
	 */
	boolean isSetKeyStoreLocation();

	/**
	 * Returns the value of the '<em><b>Key Store Password</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Key Store Password</em>' attribute.
	 * @see #isSetKeyStorePassword()
	 * @see #unsetKeyStorePassword()
	 * @see #setKeyStorePassword(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_KeyStorePassword()
	 * @model unsettable="true"
	 * @generated
	 */
	String getKeyStorePassword();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword
	 * <em>Key Store Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Key Store Password</em>' attribute.
	 * @see #isSetKeyStorePassword()
	 * @see #unsetKeyStorePassword()
	 * @see #getKeyStorePassword()
	 * @generated
	 */
	void setKeyStorePassword(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword
	 * <em>Key Store Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetKeyStorePassword()
	 * @see #getKeyStorePassword()
	 * @see #setKeyStorePassword(String)
	 * @generated
	 */
	void unsetKeyStorePassword();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getKeyStorePassword
	 * <em>Key Store Password</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Key Store Password</em>' attribute is set.
	 * @see #unsetKeyStorePassword()
	 * @see #getKeyStorePassword()
	 * @see #setKeyStorePassword(String)
	 * @generated
	 */
	boolean isSetKeyStorePassword();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getCloudConnectorVersion
	 * <em>Cloud Connector Version</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Cloud Connector Version</em>' attribute.
	 * @see #isSetCloudConnectorVersion()
	 * @see #unsetCloudConnectorVersion()
	 * @see #getCloudConnectorVersion()
	 * @generated
	 */
	void setCloudConnectorVersion(String value);

	/**
	 * Returns the value of the '<em><b>Trust Store Location</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Trust Store Location</em>' attribute.
	 * @see #isSetTrustStoreLocation()
	 * @see #unsetTrustStoreLocation()
	 * @see #setTrustStoreLocation(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_TrustStoreLocation()
	 * @model unsettable="true"
	 * @generated
	 */
	String getTrustStoreLocation();

	/**
	 * Sets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation
	 * <em>Trust Store Location</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Trust Store Location</em>' attribute.
	 * @see #isSetTrustStoreLocation()
	 * @see #unsetTrustStoreLocation()
	 * @see #getTrustStoreLocation()
	 * @generated
	 */
	void setTrustStoreLocation(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation
	 * <em>Trust Store Location</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetTrustStoreLocation()
	 * @see #getTrustStoreLocation()
	 * @see #setTrustStoreLocation(String)
	 * @generated
	 */
	void unsetTrustStoreLocation();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStoreLocation
	 * <em>Trust Store Location</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Trust Store Location</em>' attribute is set.
	 * @see #unsetTrustStoreLocation()
	 * @see #getTrustStoreLocation()
	 * @see #setTrustStoreLocation(String)
	 * @generated
	 */
	boolean isSetTrustStoreLocation();

	/**
	 * Returns the value of the '<em><b>Trust Store Password</b></em>' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Trust Store Password</em>' attribute.
	 * @see #isSetTrustStorePassword()
	 * @see #unsetTrustStorePassword()
	 * @see #setTrustStorePassword(String)
	 * @see com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage#getHttpDestination_TrustStorePassword()
	 * @model unsettable="true"
	 * @generated
	 */
	String getTrustStorePassword();

	/**
	 * Sets the value of the '
	 * {@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword <em>Trust Store
	 * Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Trust Store Password</em>' attribute.
	 * @see #isSetTrustStorePassword()
	 * @see #unsetTrustStorePassword()
	 * @see #getTrustStorePassword()
	 * @generated
	 */
	void setTrustStorePassword(String value);

	/**
	 * Unsets the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword
	 * <em>Trust Store Password</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isSetTrustStorePassword()
	 * @see #getTrustStorePassword()
	 * @see #setTrustStorePassword(String)
	 * @generated
	 */
	void unsetTrustStorePassword();

	/**
	 * Returns whether the value of the '{@link com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination#getTrustStorePassword
	 * <em>Trust Store Password</em>}' attribute is set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return whether the value of the '<em>Trust Store Password</em>' attribute is set.
	 * @see #unsetTrustStorePassword()
	 * @see #getTrustStorePassword()
	 * @see #setTrustStorePassword(String)
	 * @generated
	 */
	boolean isSetTrustStorePassword();

	boolean isDefaultJDKUsed();

	void setDefaultJDKUsed(boolean defaultJDKUsed);

} // HttpDestination
