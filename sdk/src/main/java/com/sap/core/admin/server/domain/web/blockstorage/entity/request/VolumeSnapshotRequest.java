package com.sap.core.admin.server.domain.web.blockstorage.entity.request;

/**
 * A request to take a snapshot of a volume, under the given name.
 */
public class VolumeSnapshotRequest {

	private String volumeId;
	private String name;

	public VolumeSnapshotRequest(String volumeId, String name) {
		this.volumeId = volumeId;
		this.name = name;
	}

	public String getVolumeId() {
		return volumeId;
	}
}
