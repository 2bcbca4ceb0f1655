/*
 * Carries runtime settings as optional strings and plugs them into the RequestEntity validation
 * hook. validate walks every field declared directly on the runtime class and passes each one to
 * the inherited validateField. Adding a field here therefore adds it to validation with no further
 * change. Fields inherited from RequestEntity are excluded by getDeclaredFields, so this loop does
 * not check them.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

import com.sap.core.deploy.client.standalone.commons.rest.entity.request.RequestEntity;

import java.lang.reflect.Field;

public class RuntimeArguments extends RequestEntity {

    private String compression;

    private String jvmVersion;

    private String vmArguments;

    private String uriEncoding;

    private String compressibleMimeTypes;

    private String compressionMinSize;
    
    /**
     * Numeric-looking settings such as this one and connectionTimeout are kept as strings, so this
     * class does no parsing or range check on them.
     */
    private String maxThreads;
    
    private String connectionTimeout;

    public String getCompression() {
        return compression;
    }

    public String getJvmVersion() {
        return jvmVersion;
    }

    public String getVmArguments() {
        return vmArguments;
    }

    public String getUriEncoding() {
        return uriEncoding;
    }

    public String getCompressibleMimeTypes() {
        return compressibleMimeTypes;
    }

    public String getCompressionMinSize() {
        return compressionMinSize;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public void setJvmVersion(String jvmVersion) {
        this.jvmVersion = jvmVersion;
    }

    public void setVmArguments(String vmArguments) {
        this.vmArguments = vmArguments;
    }

    public void setUriEncoding(String uriEncoding) {
        this.uriEncoding = uriEncoding;
    }

    public void setCompressibleMimeTypes(String compressibleMimeTypes) {
        this.compressibleMimeTypes = compressibleMimeTypes;
    }

    public void setCompressionMinSize(String compressionMinSize) {
        this.compressionMinSize = compressionMinSize;
    }
    
    public String getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(String maxThreads) {
        this.maxThreads = maxThreads;
    }
    
    public String getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(String connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
    
    @Override
    public void validate() {
        // getClass() returns the runtime class, so for a subclass this loop covers the subclass's
        // own declared fields rather than the ones listed here. getDeclaredFields includes private
        // and static fields and returns them in no guaranteed order.
        for (Field field : this.getClass().getDeclaredFields()) {
            validateField(field);
        }
    }
}
