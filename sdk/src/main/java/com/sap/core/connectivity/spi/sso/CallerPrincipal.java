package com.sap.core.connectivity.spi.sso;

import java.security.Principal;
import java.util.List;

/**
 * Principal with named attributes. getAttribute returns the first value of an attribute that has
 * several values.
 */
public interface CallerPrincipal extends Principal {

    /**
     * Gets value of the attribute as String
     * E.g. id = user.getAttribute("id");
     * 
     * @param name - name of the attribute
     * @return String
     */

    String getAttribute(String name);

    /**
     * Gets values of multi-value attributes like arrays or collections
     * 
     * @param name - name of the attribute
     * @return List of values
     */
    List<String> getMultiValueAttribute(String name);

}
