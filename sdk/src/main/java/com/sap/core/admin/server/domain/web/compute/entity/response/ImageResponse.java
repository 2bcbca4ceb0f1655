/*
 * Image result object that adds a VM identifier and a public image identifier to the fields
 * carried by BaseSnapshotResponse. The five shared values go to the superclass constructor, and
 * the two extra ones are kept here with plain accessors.
 */
package com.sap.core.admin.server.domain.web.compute.entity.response;

import java.util.Date;

public class ImageResponse extends BaseSnapshotResponse {

    private String vmId;
    private String publicImageId;

    public ImageResponse() {
    }

    public ImageResponse(String imageId, String name, String status, Date createdAt, long size, String vmId,
            String publicImageId) {
        super(imageId, name, status, createdAt, size);
        this.vmId = vmId;
        this.publicImageId = publicImageId;
    }

    public String getVmId() {
        return vmId;
    }

    public void setVmId(String vmId) {
        this.vmId = vmId;
    }

    public String getPublicImageId() {
        return publicImageId;
    }

    public void setPublicImageId(String publicImageId) {
        this.publicImageId = publicImageId;
    }

}
