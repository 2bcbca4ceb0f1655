/*
 * Describes one file by its path, with an optional size, status, hash and list of entries. It
 * derives pathGuid by Base64-encoding the path's UTF-8 bytes. equals and hashCode look only at
 * path, so two responses for the same path with different sizes or hashes are equal and collapse
 * to one in a set.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileResponseEntry;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class FileResponse implements Serializable {

    private static final long serialVersionUID = -2406964090303639977L;

    /**
     * the path of the file
     *
     */
    protected String path;

    /**
     * the guid of the file (base64 of the path)
     *
     */
    private String pathGuid;

    /**
     * the size of the file
     */
    protected Long size;

    /**
     * the status of the file
     */
    protected FileStateEnum status;

    /**
     * hash of the file
     */
    protected String hash;

    /**
     * list of entries of the file
     */
    protected List<FileResponseEntry> entries;

    /**
     * Leaves path null, while hashCode and equals read path directly. Those two methods therefore
     * need an object built by one of the path-taking constructors.
     */
    public FileResponse() {
    }

    /**
     * Rejects a null or empty path before deriving pathGuid; for the path a.txt the UTF-8 bytes
     * encode to YS50eHQ=.
     */
    public FileResponse(String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("file path is not specified");
        }
        this.path = path;
        try {
            this.pathGuid = new String(Base64.encodeBase64(path.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Error occurred while processing response with file path:" + path, e);
        }
    }

    public FileResponse(String path, Long size, String hash) {
        this(path);
        this.size = size;
        this.hash = hash;
    }

    public String getPathGuid() {
        return pathGuid;
    }

    public String getPath() {
        return path;
    }

    public Long getSize() {
        return size;
    }

    /**
     * Takes a primitive long, so this setter can give size a value but cannot put it back to null.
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
        return path.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean isObjectFile = object instanceof FileResponse;
        if (!isObjectFile) {
            return false;
        }
        FileResponse objectFile = (FileResponse) object;
        return path.equals(objectFile.path);
    }

}
