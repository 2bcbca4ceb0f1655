/*
 * Describes one file by path, size, hash, state and entry list, with equality and hashing based on
 * the path alone. Path-taking constructors reject a null or empty path and derive pathGuid from
 * it.
 */
package com.sap.core.deploy.commons.rest.entity.response;

import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.FileResponseEntry;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class FileResponse implements Serializable {

    private static final long serialVersionUID = -2406964090303639977L;

    protected String                 path;
    private String                   pathGuid;
    protected Long                   size;
    protected FileStateEnum          status;
    protected String                 hash;
    protected List<FileResponseEntry> entries;

    public FileResponse() {
        super();
    }

    public FileResponse(String path) {
        super();
        // A null or empty path throws IllegalArgumentException, so every object built through this
        // or the three-argument constructor has a path and a pathGuid.
        if (path != null && path.length() != 0) {
            this.path = path;
            try {
                // pathGuid is the Base64 text of the path's UTF-8 bytes; for path "a" the single
                // byte 0x61 encodes to "YQ==".
                this.pathGuid = new String(Base64.encodeBase64(path.getBytes("UTF-8")), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                throw new IllegalArgumentException(
                        "Error occurred while processing response with file path:" + path, e1);
            }
        } else {
            throw new IllegalArgumentException("file path is not specified");
        }
    }

    public FileResponse(String path, Long size, String hash) {
        this(path);
        this.size = size;
        this.hash = hash;

    }

    public String getPathGuid() {
        return this.pathGuid;
    }

    public String getPath() {
        return this.path;
    }

    public Long getSize() {
        return this.size;
    }

    /**
     * Takes a primitive long, so this setter cannot put null back into the Long field.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public FileStateEnum getStatus() {
        return status;
    }

    public void setStatus(FileStateEnum status) {
        this.status = status;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<FileResponseEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<FileResponseEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    /**
     * Two responses with the same path are equal even when size, hash, status or entries differ,
     * matching hashCode; a null or non-FileResponse argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        boolean isObjectFile = object instanceof FileResponse;
        if (!isObjectFile) {
            return false;
        }
        FileResponse objectFile = (FileResponse) object;
        return this.path.equals(objectFile.path);
    }

}
