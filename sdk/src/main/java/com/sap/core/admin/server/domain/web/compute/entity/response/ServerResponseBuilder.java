/*
 * Fluent builder that fills a ServerResponse through its setters, reusing ServerRequestBuilder for
 * the inherited fields and adding four response-only ones.
 */
package com.sap.core.admin.server.domain.web.compute.entity.response;

import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequestBuilder;

public class ServerResponseBuilder extends ServerRequestBuilder {

    public ServerResponseBuilder() {
        // Replacing the inherited entity with a ServerResponse is what lets the casts in the
        // setters below succeed.
        entity = new ServerResponse();
    }

    public ServerResponseBuilder accountName(String accountName) {
        ((ServerResponse) entity).setAccountName(accountName);
        return this;
    }

    public ServerResponseBuilder serverId(String serverId) {
        ((ServerResponse) entity).setServerId(serverId);
        return this;
    }

    public ServerResponseBuilder ipAddress(String ipAddress) {
        ((ServerResponse) entity).setIpAddress(ipAddress);
        return this;
    }

    public ServerResponseBuilder volumeSnapshotName(String volumeSnapshotName) {
        ((ServerResponse) entity).setVolumeSnapshotName(volumeSnapshotName);
        return this;
    }

    @Override
    public ServerResponse build() {
        // Returns the same instance on every call, so setter calls made after build still change
        // it.
        return (ServerResponse) entity;
    }
}
