/*
 * Converts volume snapshots from the cloud controller API into VolumeSnapshotResponse objects,
 * singly or as a list. The list method maps each element through the single-item method and keeps
 * the input order.
 */
package com.sap.core.admin.server.domain.web.blockstorage.entity;

import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeSnapshotResponse;
import com.sap.core.cloud.controllers.api.OpenStack4JVolumeSnapshot;

import java.util.ArrayList;
import java.util.List;

public class VolumeSnapshotResponseBuilder {
	
	public static VolumeSnapshotResponse buildFromOpenStack4JVolumeSnapshot(OpenStack4JVolumeSnapshot volumeSnapshot) {
		if (volumeSnapshot == null) return null;
		// Arguments must follow the VolumeSnapshotResponse constructor order, in which created
		// time comes before size and the parent volume id comes after it; this is the reverse of
		// the volume builder's size-then-created order.
		return new VolumeSnapshotResponse(volumeSnapshot.getId(),
				volumeSnapshot.getName(), volumeSnapshot.getStatus(),
				volumeSnapshot.getCreatedAt(), volumeSnapshot.getSize(),
				volumeSnapshot.getVolumeId(), volumeSnapshot.getMetadata());
	}
	
	public static List<VolumeSnapshotResponse> buildFromOpenStack4JVolumeSnapshotList(List<OpenStack4JVolumeSnapshot> volumeSnapshots) {
		// A null list gives null, and a null element becomes a null entry in the returned list.
		if (volumeSnapshots == null) return null;
		List<VolumeSnapshotResponse> volumeSnapshotResponseList = new ArrayList<VolumeSnapshotResponse>();
		for(OpenStack4JVolumeSnapshot volumeSnapshot : volumeSnapshots) {
			VolumeSnapshotResponse volumeSnapshotResponse = buildFromOpenStack4JVolumeSnapshot(volumeSnapshot);
			volumeSnapshotResponseList.add(volumeSnapshotResponse);
		}
		return volumeSnapshotResponseList;
	}
	
}
