package com.sap.core.jpaas.security.saml2.service.cfg.provider;

/**
 *
 * SAML2 Service Configuration Provider Not Found Exception.
 *
 */
public class ConfigurationProviderNotFoundException extends Exception {

    /**
     * Kept fixed so serialized instances stay readable while the class shape stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ConfigurationProviderNotFoundException constructor.
     *
     * @param s
     *            exception message
     */
    public ConfigurationProviderNotFoundException(String s) {
        super(s);
    }
}
