/*
 * Looks up localized texts by key in a single resource bundle.
 */
package com.sap.core.jpaas.security.auth.lib.callback;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localization support for SAP JPaas Web consumption
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.sap.core.jpaas.security.auth.lib.callback.messages"; //$NON-NLS-1$

    /**
     * Uses the JVM default locale; a missing bundle makes class initialization fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            // A missing key returns "!key!" instead of throwing.
            return '!' + key + '!';
        }
    }
}
