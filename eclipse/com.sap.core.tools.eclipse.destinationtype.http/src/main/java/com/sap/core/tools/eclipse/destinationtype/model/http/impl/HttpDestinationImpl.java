package com.sap.core.tools.eclipse.destinationtype.model.http.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl;
import com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType;

import java.util.Arrays;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class HttpDestinationImpl extends DestinationImpl implements HttpDestination {

    /**
     * HTTP specific properties keys constants.
     */
    private static final String CLOUD_CONNECTOR_VERSION = "CloudConnectorVersion";

    private static final String PROXY_TYPE = "ProxyType";

    private static final String PASSWORD = "Password";

    private static final String USER = "User";

    private static final String AUTHENTICATION = "Authentication";

    private static final String URL = "URL";

    private static final String KEYSTORE_PASSWORD = "KeyStorePassword";

    private static final String KEYSTORE_LOCATION = "KeyStoreLocation";

    private static final String TRUST_STORE_PASSWORD = "TrustStorePassword";

    private static final String TRUST_STORE_LOCATION = "TrustStoreLocation";

    /**
     * The default value of the '{@link #getURL() <em>URL</em>}' attribute.
     *
     * @see #getURL()
     * @generated
     * @ordered
     */
    protected static final String URL_EDEFAULT = "";

    /**
     * The default value of the '{@link #getAuthentication() <em>Authentication</em>}' attribute.
     *
     * @see #getAuthentication()
     * @generated
     * @ordered
     */
    protected static final AuthenticationType AUTHENTICATION_EDEFAULT = AuthenticationType.NO_AUTHENTICATION;

    /**
     * The default value of the '{@link #getUser() <em>User</em>}' attribute.
     *
     * @see #getUser()
     * @generated
     * @ordered
     */
    protected static final String USER_EDEFAULT = "";

    /**
     * The default value of the '{@link #getPassword() <em>Password</em>}' attribute.
     *
     * @see #getPassword()
     * @generated
     * @ordered
     */
    protected static final String PASSWORD_EDEFAULT = "";

    /**
     * The default value of the '{@link #getProxyType() <em>Proxy Type</em>}' attribute.
     *
     * @see #getProxyType()
     * @generated
     * @ordered
     */
    protected static final ProxyType PROXY_TYPE_EDEFAULT = ProxyType.INTERNET;

    /**
     * The default value of the '{@link #getCloudConnectorVersion() <em>Cloud Connector Version</em>}' attribute.
     *
     * @see #getCloudConnectorVersion()
     * @generated
     * @ordered
     */
    protected static final String CLOUD_CONNECTOR_VERSION_EDEFAULT = "";

    /**
     * The default value of the '{@link #getKeyStoreLocation() <em>KeyStore Location</em>}' attribute.
     *
     * @see #getKeyStoreLocation()
     * @generated
     * @ordered
     */
    protected static final String KEY_STORE_LOCATION_EDEFAULT = "";

    /**
     * The default value of the '{@link #getKeyStorePassword() <em>KeyStore Password</em>}' attribute.
     *
     * @see #getKeyStorePassword()
     * @generated
     * @ordered
     */
    protected static final String KEY_STORE_PASSWORD_EDEFAULT = "";

    /**
     * The default value of the '{@link #getTrustStoreLocation() <em>TrustStore Location</em>}' attribute.
     *
     * @see #getTrustStoreLocation()
     * @generated
     * @ordered
     */
    protected static final String TRUST_STORE_LOCATION_EDEFAULT = "";

    /**
     * The default value of the '{@link #getTrustStorePassword() <em>TrustStore Password</em>}' attribute.
     *
     * @see #getTrustStorePassword()
     * @generated
     * @ordered
     */
    protected static final String TRUST_STORE_PASSWORD_EDEFAULT = "";

    /**
     * An option which defines whether the default JDK keystore is used or a custom one
     */
    protected boolean isDefaultJDKUsed = true;

    protected HttpDestinationImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return HttpDestinationPackage.Literals.HTTP_DESTINATION;
    }

    /**
     * Initializes the default values of the URL, proxy type and authentication properties.
     */
    @Override
    public void initializeDefaultValues() {
        super.initializeDefaultValues();
        putPropertySilent(URL, URL_EDEFAULT);
        putPropertySilent(PROXY_TYPE, PROXY_TYPE_EDEFAULT.toString());
        putPropertySilent(AUTHENTICATION, AUTHENTICATION_EDEFAULT.toString());
    }

    public String getURL() {
        return getProperties().get(URL);
    }

    public void setURL(String newURL) {
        String oldUrl = getURL();
        putPropertySilent(URL, newURL);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__URL, oldUrl, newURL));
    }

    public void unsetURL() {
        throw new UnsupportedOperationException();
    }

    public boolean isSetURL() {
        return getProperties().containsKey(URL);
    }

    public AuthenticationType getAuthentication() {
        return AuthenticationType.get(getProperties().get(AUTHENTICATION));
    }

    public void setAuthentication(AuthenticationType newAuthentication) {
        if (newAuthentication != null) {
            Object oldAuthentication = getAuthentication();
            putPropertySilent(AUTHENTICATION, newAuthentication == null ? null : newAuthentication.getLiteral());
            if (eNotificationRequired())
                eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION, oldAuthentication, newAuthentication));
        }
    }

    public void unsetAuthentication() {
        throw new UnsupportedOperationException();
    }

    public boolean isSetAuthentication() {
        return getProperties().containsKey(AUTHENTICATION);
    }

    public String getUser() {
        return getProperties().get(USER);
    }

    public void setUser(String newUser) {
        String oldUser = getUser();
        putPropertySilent(USER, newUser);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__USER, oldUser, newUser));
    }

    public void unsetUser() {
        String oldUser = getUser();
        boolean oldESet = isSetUser();
        removeProperty(USER);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__USER, oldUser, null, oldESet));
    }

    public boolean isSetUser() {
        return getProperties().containsKey(USER);
    }

    public String getPassword() {
        return getProperties().get(PASSWORD);
    }

    public void setPassword(String newPassword) {
        String oldPassword = getPassword();
        if (oldPassword == null && newPassword == null)
            return;
        putPropertySilent(PASSWORD, newPassword);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__PASSWORD, oldPassword, newPassword));
    }

    public void unsetPassword() {
        String oldPass = getPassword();
        boolean oldESet = isSetPassword();
        removeProperty(PASSWORD);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__PASSWORD, oldPass, null, oldESet));
    }

    public boolean isSetPassword() {
        return getProperties().containsKey(PASSWORD);
    }

    public ProxyType getProxyType() {
        return ProxyType.get(getProperties().get(PROXY_TYPE));
    }

    public void setProxyType(ProxyType newProxyType) {
        ProxyType oldProxyType = getProxyType();
        putPropertySilent(PROXY_TYPE, newProxyType == null ? null : newProxyType.getLiteral());
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__PROXY_TYPE, oldProxyType, newProxyType));
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION, getAuthentication(), getAuthentication()));
        }
    }

    public void unsetProxyType() {
        throw new UnsupportedOperationException();
    }

    public boolean isSetProxyType() {
        return getProperties().containsKey(PROXY_TYPE);
    }

    public String getCloudConnectorVersion() {
        return getProperties().get(CLOUD_CONNECTOR_VERSION);
    }

    public void setCloudConnectorVersion(String value) {
        putProperty(CLOUD_CONNECTOR_VERSION, value);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION, getAuthentication(), getAuthentication()));
    }

    public void unsetCloudConnectorVersion() {
        removeProperty(CLOUD_CONNECTOR_VERSION);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION, getAuthentication(), null));
    }

    public boolean isSetCloudConnectorVersion() {
        return getProperties().containsKey(CLOUD_CONNECTOR_VERSION);
    }

    public String getKeyStoreLocation() {
        return getProperties().get(KEYSTORE_LOCATION);
    }

    public void setKeyStoreLocation(String newKeyStoreLocation) {
        String oldLocation = getKeyStoreLocation();
        if (oldLocation == null && newKeyStoreLocation == null)
            return;
        putPropertySilent(KEYSTORE_LOCATION, newKeyStoreLocation);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION, oldLocation, newKeyStoreLocation));
    }

    public void unsetKeyStoreLocation() {
        String oldLocation = getKeyStoreLocation();
        boolean oldESet = isSetKeyStoreLocation();
        removeProperty(KEYSTORE_LOCATION);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION, oldLocation, null, oldESet));
    }

    public boolean isSetKeyStoreLocation() {
        return getProperties().containsKey(KEYSTORE_LOCATION);
    }

    public String getKeyStorePassword() {
        return getProperties().get(KEYSTORE_PASSWORD);
    }

    public void setKeyStorePassword(String newKeyStorePassword) {
        String oldPassword = getKeyStorePassword();
        if (oldPassword == null && newKeyStorePassword == null)
            return;
        putPropertySilent(KEYSTORE_PASSWORD, newKeyStorePassword);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD, oldPassword, newKeyStorePassword));
    }

    public void unsetKeyStorePassword() {
        String oldPassword = getKeyStorePassword();
        boolean oldESet = isSetKeyStorePassword();
        removeProperty(KEYSTORE_PASSWORD);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD, oldPassword, null, oldESet));
    }

    public boolean isSetKeyStorePassword() {
        return getProperties().containsKey(KEYSTORE_PASSWORD);
    }

    public String getTrustStoreLocation() {
        return getProperties().get(TRUST_STORE_LOCATION);
    }

    public void setTrustStoreLocation(String newTrustStoreLocaton) {
        String oldLocation = getTrustStoreLocation();
        if (oldLocation == null && newTrustStoreLocaton == null)
            return;
        putPropertySilent(TRUST_STORE_LOCATION, newTrustStoreLocaton);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION, oldLocation, newTrustStoreLocaton));
    }

    public void unsetTrustStoreLocation() {
        String oldLocation = getTrustStoreLocation();
        boolean oldESet = isSetTrustStoreLocation();
        removeProperty(TRUST_STORE_LOCATION);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION, oldLocation, null, oldESet));
    }

    public boolean isSetTrustStoreLocation() {
        return getProperties().containsKey(TRUST_STORE_LOCATION);
    }

    public String getTrustStorePassword() {
        return getProperties().get(TRUST_STORE_PASSWORD);
    }

    public void setTrustStorePassword(String newTruststorePassword) {
        String oldPassword = getTrustStorePassword();
        if (oldPassword == null && newTruststorePassword == null)
            return;
        putPropertySilent(TRUST_STORE_PASSWORD, newTruststorePassword);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD, oldPassword, newTruststorePassword));
    }

    public void unsetTrustStorePassword() {
        String oldPassword = getTrustStorePassword();
        boolean oldESet = isSetTrustStorePassword();
        removeProperty(TRUST_STORE_PASSWORD);
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD, oldPassword, null, oldESet));
    }

    public boolean isSetTrustStorePassword() {
        return getProperties().containsKey(TRUST_STORE_PASSWORD);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<String> getSupportedPopertyNames() {
        EList<String> propertyNames = new BasicEList<String>(super.getSupportedPopertyNames());
        propertyNames.addAll(Arrays.asList(URL, AUTHENTICATION, USER, PASSWORD, PROXY_TYPE, KEYSTORE_LOCATION, KEYSTORE_PASSWORD, TRUST_STORE_LOCATION, TRUST_STORE_PASSWORD));
        return propertyNames;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case HttpDestinationPackage.HTTP_DESTINATION__URL:
                return getURL();
            case HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION:
                return getAuthentication();
            case HttpDestinationPackage.HTTP_DESTINATION__USER:
                return getUser();
            case HttpDestinationPackage.HTTP_DESTINATION__PASSWORD:
                return getPassword();
            case HttpDestinationPackage.HTTP_DESTINATION__PROXY_TYPE:
                return getProxyType();
            case HttpDestinationPackage.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION:
                return getCloudConnectorVersion();
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION:
                return getKeyStoreLocation();
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD:
                return getKeyStorePassword();
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION:
                return getTrustStoreLocation();
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD:
                return getTrustStorePassword();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case HttpDestinationPackage.HTTP_DESTINATION__URL:
                setURL((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION:
                setAuthentication((AuthenticationType) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__USER:
                setUser((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__PASSWORD:
                setPassword((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__PROXY_TYPE:
                setProxyType((ProxyType) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION:
                setCloudConnectorVersion((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION:
                setKeyStoreLocation((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD:
                setKeyStorePassword((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION:
                setTrustStoreLocation((String) newValue);
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD:
                setTrustStorePassword((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case HttpDestinationPackage.HTTP_DESTINATION__URL:
                unsetURL();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION:
                unsetAuthentication();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__USER:
                unsetUser();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__PASSWORD:
                unsetPassword();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__PROXY_TYPE:
                unsetProxyType();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION:
                unsetCloudConnectorVersion();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION:
                unsetKeyStoreLocation();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD:
                unsetKeyStorePassword();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION:
                unsetTrustStoreLocation();
                return;
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD:
                unsetTrustStorePassword();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case HttpDestinationPackage.HTTP_DESTINATION__URL:
                return isSetURL();
            case HttpDestinationPackage.HTTP_DESTINATION__AUTHENTICATION:
                return isSetAuthentication();
            case HttpDestinationPackage.HTTP_DESTINATION__USER:
                return isSetUser();
            case HttpDestinationPackage.HTTP_DESTINATION__PASSWORD:
                return isSetPassword();
            case HttpDestinationPackage.HTTP_DESTINATION__PROXY_TYPE:
                return isSetProxyType();
            case HttpDestinationPackage.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION:
                return isSetCloudConnectorVersion();
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_LOCATION:
                return isSetKeyStoreLocation();
            case HttpDestinationPackage.HTTP_DESTINATION__KEY_STORE_PASSWORD:
                return isSetKeyStorePassword();
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_LOCATION:
                return isSetTrustStoreLocation();
            case HttpDestinationPackage.HTTP_DESTINATION__TRUST_STORE_PASSWORD:
                return isSetTrustStorePassword();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public boolean isDefaultJDKUsed() {
        return isDefaultJDKUsed;
    }

    @Override
    public void setDefaultJDKUsed(boolean isUsed) {
        this.isDefaultJDKUsed = isUsed;
    }
}
