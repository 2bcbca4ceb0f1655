/*
 * Base for request strategies that send a list of files as one multipart body. Subclasses call
 * getMultipartEntity and attach the result to their own request type.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public abstract class HttpMultiPartStategy implements HttpUriRequestStrategy {

  private List<File> certificateFiles;
  
  protected HttpMultiPartStategy(List<File> certificateFiles) {
    this.certificateFiles = certificateFiles;
  }

  protected MultipartEntity getMultipartEntity() {
    MultipartEntity multipartEntity = new MultipartEntity();
    // An empty list yields an entity with no parts, and a null list throws NullPointerException
    // here. Each file becomes one part named after the file.
    for (File file : this.certificateFiles){
      FileBody fileBody = new FileBody(file.getAbsoluteFile(), "application/text");
      FormBodyPart formBodyPart = new FormBodyPart(file.getName(), fileBody);
      multipartEntity.addPart(formBodyPart);
    }
    return multipartEntity;
  }
}
