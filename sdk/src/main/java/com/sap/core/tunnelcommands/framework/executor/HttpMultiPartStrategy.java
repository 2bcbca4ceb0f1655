/*
 * Base for multipart request strategies. It holds a list of certificate files and builds a
 * multipart entity from them, which subclasses attach to the request they create in
 * getHttpUriRequest.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Defines in which way an HTTP multipart request should be prepared.
 *
 */
public abstract class HttpMultiPartStrategy implements HttpUriRequestStrategy {

    private List<File> certificateFiles;

    protected HttpMultiPartStrategy(List<File> certificateFiles) {
        this.certificateFiles = certificateFiles;
    }

    /**
     * Adds one part per file, named after the file's base name and sent as application/text. An
     * empty list gives an entity with no parts, and a null list makes the loop throw
     * NullPointerException.
     */
    protected MultipartEntity getMultipartEntity() {
        MultipartEntity entity = new MultipartEntity();
        for (File certificateFile : certificateFiles) {
            FileBody fileBody = new FileBody(certificateFile.getAbsoluteFile(),
                    "application/text");
            FormBodyPart formBodyPart = new FormBodyPart(certificateFile.getName(), fileBody);
            entity.addPart(formBodyPart);
        }
        return entity;
    }
}
