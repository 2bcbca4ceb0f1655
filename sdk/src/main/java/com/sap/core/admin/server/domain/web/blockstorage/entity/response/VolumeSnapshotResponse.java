package com.sap.core.admin.server.domain.web.blockstorage.entity.response;

import com.sap.core.admin.server.domain.web.compute.entity.response.BaseSnapshotResponse;

/**
 * A snapshot of a volume, with the id of the volume it was taken from.
 */
public class VolumeSnapshotResponse extends BaseSnapshotResponse {

	private String volumeId;

	public String getVolumeId() {
		return volumeId;
	}
}
