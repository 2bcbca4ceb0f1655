/*
 * Turns an exception into a code and a description for a response body.
 */
package com.sap.core.deploy.commons.rest.entity.response;

import java.util.UUID;

public class ExceptionEntity {

    private String code;
    private String description;

    public ExceptionEntity(){}
    
    public ExceptionEntity(Exception e) {
        // The code is a new random UUID per call, unrelated to the exception, so wrapping the same
        // exception twice yields two different codes.
        this.code = UUID.randomUUID().toString();
        this.description = e.getMessage();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Exception with message: <");
        sb.append(description);
        sb.append("> and id: <");
        sb.append(code);
        sb.append(">");

        return sb.toString();
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
