/*
 * Reads the extension service location from a JSON resource on the classpath through
 * ResouceLoader. It rejects a result that is absent or has no short URL, so callers of get can
 * rely on a non-null shortURL.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

class ExtensionServiceLocationProvider {
    private static final String EXT_SERVICE_LOCATION_FILE_NAME = "extensions.service.location.json";
    private final ResouceLoader resourceLoader;

    public ExtensionServiceLocationProvider() {
        this(new ResouceLoader());
    }

    public ExtensionServiceLocationProvider(ResouceLoader resouceLoader) {
        this.resourceLoader = resouceLoader;
    }

    public ExtensionsServiceLocation get() {
        ExtensionsServiceLocation extServiceLocation = this.resourceLoader.loadJson(EXT_SERVICE_LOCATION_FILE_NAME, ExtensionsServiceLocation.class);
        // An empty file gives a null bean, and a file without a shortURL key leaves the field
        // null; both are rejected here.
        if (null == extServiceLocation || null == extServiceLocation.getShortURL()) {
            String errMessage = String.format("Missing extension service location in  file [%s].", EXT_SERVICE_LOCATION_FILE_NAME);
            throw new IllegalStateException(errMessage);
        }
        return extServiceLocation;
    }
}
