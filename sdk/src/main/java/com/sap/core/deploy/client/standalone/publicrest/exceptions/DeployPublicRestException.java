/*
 * Carries the HTTP response and an error message from a failed REST call as an IOException, so it
 * passes through methods that declare IOException. CancelDeploymentClient reads the status code
 * from the response and the message from it to build its result.
 */
package com.sap.core.deploy.client.standalone.publicrest.exceptions;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DeployPublicRestException extends IOException {

    private static final long serialVersionUID = 4479638684599378954L;

    HttpResponse httpResponse;

    String errorMessage;

    public DeployPublicRestException(HttpResponse httpResponse, String errorMessage) {
        this.httpResponse = httpResponse;
        this.errorMessage = errorMessage;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
