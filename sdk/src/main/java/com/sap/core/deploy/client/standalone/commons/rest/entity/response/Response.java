package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

/**
 * Pairs metadata with an entity. There are no setters, so both are fixed at construction. The
 * no-argument constructor leaves both null.
 */
public class Response<M extends Metadata, T> {

    private M metadata;
    private T entity;

    public Response() {

    }

    public Response(M metadata, T entity) {
        this.metadata = metadata;
        this.entity = entity;
    }

    /**
     * Get the metadata.
     *
     * @return the metadata
     */
    public M getMetadata() {
        return metadata;
    }

    /**
     * Get the entity.
     *
     * @return the entity
     */
    public T getEntity() {
        return entity;
    }

}
