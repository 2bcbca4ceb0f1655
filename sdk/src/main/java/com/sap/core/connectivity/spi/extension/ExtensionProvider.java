package com.sap.core.connectivity.spi.extension;

/**
 * A provider for extensions of the connectivity service.
 * It is responsibility of the user to provide the correct extension objects.
 */
public interface ExtensionProvider {

    /**
     * All the services provided by the extension provider shall be registered through the registry object.
     * @param registry the extension registry
     * 
     */
    public void register(ExtensionRegistry registry);

}
