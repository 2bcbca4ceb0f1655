/*
 * Pairs a Metadata-typed value with an entity of any type; without setters, both stay as the
 * constructor left them, null for the empty one.
 */
package com.sap.core.deploy.commons.rest.entity.response;

public class Response<M extends Metadata, T> {

    private M metadata;
    private T entity;

    public Response() {
    }

    public Response(M metadata, T entity) {
        this.metadata = metadata;
        this.entity = entity;
    }

    public M getMetadata() {
        return metadata;
    }

    public T getEntity() {
        return entity;
    }
}
