/*
 * Turns an exception into a pair of a fresh random UUID string, which tells this occurrence apart,
 * and the exception's message as its description.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

import java.util.UUID;

public class ExceptionEntity {
    private String code;
    private String description;

    public ExceptionEntity() {
    }

    /**
     * The description is null when the exception carries no message.
     */
    public ExceptionEntity(final Exception e) {
        this.code = UUID.randomUUID().toString();
        this.description = e.getMessage();
    }

    @Override
    public String toString() {
        return "Exception with message: <" + this.description + "> and id: <" + this.code + ">";
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
