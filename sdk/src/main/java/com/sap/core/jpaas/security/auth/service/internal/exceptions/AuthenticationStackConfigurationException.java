/*
 * Checked exception for a failed authentication stack configuration; it can carry the
 * configuration text, which neither constructor takes, so callers attach it through
 * setConfigurationContent.
 */
package com.sap.core.jpaas.security.auth.service.internal.exceptions;

public class AuthenticationStackConfigurationException extends Exception {

    private static final long serialVersionUID = 987439016138955471L;
    
    /**
     * Null until the setter is called.
     */
    private String configurationContent;

    public String getConfigurationContent() {
        return configurationContent;
    }

    public void setConfigurationContent(String configurationContent) {
        this.configurationContent = configurationContent;
    }

    public AuthenticationStackConfigurationException(String msg, Throwable t) {
        super(msg, t);
    }

    public AuthenticationStackConfigurationException(String msg) {
        super(msg);
    }

}
