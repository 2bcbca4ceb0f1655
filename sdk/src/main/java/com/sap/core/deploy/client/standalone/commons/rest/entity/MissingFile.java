/*
 * Copies a File's path and its Base64 path form once, at construction. The no-argument constructor
 * leaves both values null.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class MissingFile {

    private String path;
    private String pathGuid;

    public MissingFile() {
    }

    /**
     * If the file's path is null, getPathGuid throws NullPointerException.
     */
    public MissingFile(File file) {
        path = file.getPath();
        pathGuid = file.getPathGuid();
    }

    public String getPath() {
        return path;
    }

    public String getPathGuid() {
        return pathGuid;
    }

}
