/*
 * Server result object built on ServerRequest, adding account name, server identifier, IP address
 * and volume snapshot name to the request's fields. Instances are filled either through the full
 * constructor or field by field, as ServerResponseBuilder does through the setters, and toString
 * renders both layers as one line.
 */
package com.sap.core.admin.server.domain.web.compute.entity.response;

import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.PublicKey;
import com.sap.core.admin.server.domain.web.compute.entity.ServerState;
import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;

import java.util.List;
import java.util.Map;

public class ServerResponse extends ServerRequest {

    private String serverId;
    private String accountName;
    private String ipAddress;

    private String volumeSnapshotName;

    /**
     * Leaves every field added here null; ServerResponseBuilder starts from this constructor and
     * fills values through the setters.
     */
    public ServerResponse() {
    }

    public ServerResponse(String accountName, String serverName, String serverURL, String serverId,
            String serverUnitSize, ServerState serverState, List<GCUSecGroupRule> gcuSecurityGroups,
            PublicKey publicKey, String imageId, String volumeId, String volumeSnapshotId, String volumeSnapshotName,
            Map<String, String> metadata, String ipAddress) {
        // ServerRequest receives volumeSnapshotId before volumeId, the reverse of this
        // constructor's own parameter order, so both lists must be checked together when
        // parameters change.
        super(serverName, serverURL, serverUnitSize, serverState, gcuSecurityGroups, publicKey, imageId,
                volumeSnapshotId, volumeId, metadata);
        this.accountName = accountName;
        this.serverId = serverId;
        this.ipAddress = ipAddress;
        this.volumeSnapshotName = volumeSnapshotName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getVolumeSnapshotName() {
        return volumeSnapshotName;
    }

    public void setVolumeSnapshotName(String volumeSnapshotName) {
        this.volumeSnapshotName = volumeSnapshotName;
    }

    @Override
    public String toString() {
        // Reads this class's fields directly and the inherited ones through getters; a null value
        // prints as the text null, and the metadata map and rule list print through their own
        // toString.
        return "ServerResponse [accountName=" + accountName + ", serverName=" + getServerName() + ", serverURL="
                + getServerURL() + ", serverId=" + serverId + ", serverUnitSize=" + getServerUnitSize()
                + ", serverState=" + getServerState() + ", securityGroups=" + getGCUSecGroupRules()
                + ", publicKey=" + getPublicKey() + ", imageId=" + getImageId() + ", metadata=" + getMetadata()
                + ", ipAddress=" + getIpAddress() + ", volumeid=" + getVolumeId() + ", volumeSnapshotId="
                + getVolumeSnapshotId() + ", volumeSnapshotName=" + volumeSnapshotName + "]";
    }
}
