/*
 * Single shared marker for an empty response; the private constructor leaves INSTANCE as the only
 * object.
 */
package com.sap.core.deploy.commons.rest.entity.response;

public class NoContentResponse {
    
    private NoContentResponse() {}
    
    public static final NoContentResponse INSTANCE = new NoContentResponse();
    
}
