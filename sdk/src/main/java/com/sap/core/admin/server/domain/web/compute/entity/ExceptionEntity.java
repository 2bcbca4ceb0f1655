/*
 * Wraps an exception as a code and description pair: the exception constructor sets a fresh random
 * UUID as the code and copies the message, and toString renders both.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import java.util.UUID;

public class ExceptionEntity {
    
    private String code;
    private String description;

    /**
     * Leaves code and description null.
     */
    public ExceptionEntity() {
    }
    
    public ExceptionEntity(Exception e) {
        // Each call makes a new code, so wrapping the same exception twice gives two different
        // codes.
        this.code = UUID.randomUUID().toString();
        this.description = e.getMessage();
    }

    @Override
    public String toString() {
        return new StringBuilder("Exception with message: <")
            .append(description)
            .append("> and id: <")
            .append(code)
            .append(">")
            .toString();
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
