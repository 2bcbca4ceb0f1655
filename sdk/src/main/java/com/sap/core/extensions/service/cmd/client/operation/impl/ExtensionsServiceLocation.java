/*
 * Gson target for the location file; it fills shortURL by reflection, without a setter.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

class ExtensionsServiceLocation {
    private String shortURL;

    public String getShortURL() {
        return shortURL;
    }
}
