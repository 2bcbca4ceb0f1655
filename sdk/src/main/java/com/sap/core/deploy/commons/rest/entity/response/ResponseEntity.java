/*
 * Same metadata-and-entity pair as Response, member for member; M must extend Metadata, and the
 * no-argument constructor leaves both values null.
 */
package com.sap.core.deploy.commons.rest.entity.response;

public class ResponseEntity<M extends Metadata, T> {

    private M metadata;
    private T entity;

    public ResponseEntity() {
    }

    public ResponseEntity(M metadata, T entity) {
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
