/*
 * Holds gzip compression settings as strings. Compression starts as "off", while the mime-type
 * list and the minimum size stay null until they are set.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class Gzip {

    /**
     * This default applies to every instance until setCompression is called, including one filled
     * field by field through setters.
     */
    private String compression = "off";
    private String compressibleMimeTypes;
    private String compressionMinSize;

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public String getCompressibleMimeTypes() {
        return compressibleMimeTypes;
    }

    public void setCompressibleMimeTypes(String compressibleMimeTypes) {
        this.compressibleMimeTypes = compressibleMimeTypes;
    }

    public String getCompressionMinSize() {
        return compressionMinSize;
    }

    public void setCompressionMinSize(String compressionMinSize) {
        this.compressionMinSize = compressionMinSize;
    }

}
