/*
 * Represents a file entry identified only by its path. Equality and hash code use the path alone,
 * and getPathGuid derives a Base64 text form of the path's UTF-8 bytes. The path-taking
 * constructor rejects null or empty paths, while the no-argument constructor leaves all fields
 * unset.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class File {

    protected String path;
    protected long size;
    protected String hash;
    protected String type;
    protected List<Configuration> configuration;

    public File() {
    }

    public File(String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("file path is not specified");
        }
        this.path = path;
    }

    /**
     * Example: path "a" is the single byte 0x61, which encodes to "YQ==". A null path, possible
     * after the no-argument constructor, makes getBytes throw NullPointerException.
     */
    public String getPathGuid() {
        String encoded = null;
        try {
            encoded = new String(Base64.encodeBase64(path.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Error occurred while processing file with path: " + path, e);
        }
        return encoded;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares paths only, so size, hash and type play no part in
        // either.
        return path.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean isObjectFile = object instanceof File;
        if (!isObjectFile) {
            return false;
        }
        File objectFile = (File) object;
        return path.equals(objectFile.path);
    }

}
