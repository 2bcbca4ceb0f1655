/*
 * Converts volume objects from the cloud controller API into VolumeResponse objects, singly or
 * across a list, with the list method passing each element through the single-item method.
 */
package com.sap.core.admin.server.domain.web.blockstorage.entity;

import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeResponse;
import com.sap.core.cloud.controllers.api.OpenStack4JVolume;

import java.util.ArrayList;
import java.util.List;

public class VolumeResponseBuilder {
	
	public static VolumeResponse buildFromOpenStack4JVolume(OpenStack4JVolume volume) {
		if (volume == null) return null;
		return new VolumeResponse (volume.getId(),
								   volume.getName(),
								   volume.getStatus(),
								   volume.getSize(),
								   volume.getCreatedAt(),
								   volume.getAttachmentVmIds());
	}
	
	public static List<VolumeResponse> buildFromOpenStack4JVolumeList(List<OpenStack4JVolume> volumes) {
		// A null list gives null rather than an empty list, and a null element becomes a null
		// entry in the result, because the single-item method returns null for it.
		if (volumes == null) return null;
		List<VolumeResponse> volumeResponseList = new ArrayList<VolumeResponse>();
		for(OpenStack4JVolume volume : volumes) {
			VolumeResponse volumeResponse = buildFromOpenStack4JVolume(volume);
			volumeResponseList.add(volumeResponse);
		}
		return volumeResponseList;
	}
}
