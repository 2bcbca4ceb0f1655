/*
 * Holds the localized labels and validation messages of the HTTP destination editor as public
 * static fields, which NLS fills from a properties bundle when the class is first loaded.
 */
package com.sap.core.tools.eclipse.destinationtype.http.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    
    /**
     * Base name of the properties bundle; NLS assigns values by field name, so each public static
     * String field below must match a key in that bundle.
     */
    private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.destinationtype.http.i18n.messages"; //$NON-NLS-1$
    public static String HttpDestinationDetails_ProxyTypeLabel;
    public static String HttpDetailsPage_KeyStoreFileName;
    public static String HttpDetailsPage_TrustStoreFileName;
    public static String HttpDetailsPage_ManageKeystoresButtonLabel;
    public static String HttpDetailsPage_ManageTruststoresButtonLabel;
    public static String HttpDetailsPage_defaultJDKTrustStoreCheckbox;
    public static String HttpDestinationDetails_groupBasicAuthenticationSettings;
    public static String HttpDestinationDetails_groupClientCertificateAuthenticationSettings;
    public static String HttpDestinationDetails_labelAuthentication;
    public static String HttpDestinationDetails_labelPassword;
    public static String DestinationPropsEditorPart_UrlLabel;
    public static String HttpDestinationDetails_labelUser;
    public static String KeystoreLocationValueValidator_missingRequiredKeystoreErrorMsg;
    public static String TrustStoreLocationValueValidator_missingRequiredTrustStoreErrorMsg;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    /**
     * Private because the class only serves as a holder of static strings and is never
     * instantiated.
     */
    private Messages() {
    }
}
