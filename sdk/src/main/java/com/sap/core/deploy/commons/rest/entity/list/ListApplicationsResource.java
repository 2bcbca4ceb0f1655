/*
 * Pairs a Metadata object with one ListApplicationsEntity; both are fixed in the constructor, and
 * the class has no setters or getters.
 */
package com.sap.core.deploy.commons.rest.entity.list;

import com.sap.core.deploy.commons.rest.entity.response.Metadata;

public class ListApplicationsResource {
    private Metadata metadata;
    private ListApplicationsEntity entity;
    
    public ListApplicationsResource(Metadata metadata,
            ListApplicationsEntity entity) {
        this.metadata = metadata;
        this.entity = entity;
    }

}
