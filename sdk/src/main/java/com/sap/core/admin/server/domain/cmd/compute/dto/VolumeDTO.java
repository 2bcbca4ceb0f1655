/*
 * Gson-serialized view of either a block storage volume or a volume snapshot. Each source type has
 * its own constructor. A volume fills the list of attached VM ids, and a snapshot fills the id of
 * the volume it came from; the field the other type would set stays null.
 */
package com.sap.core.admin.server.domain.cmd.compute.dto;

import com.google.gson.annotations.SerializedName;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeResponse;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeSnapshotResponse;

import java.util.Date;
import java.util.List;

public class VolumeDTO {

	@SerializedName("id")
	public String id;

	@SerializedName("status")
	public String status;

	/**
	 * Set only by the snapshot constructor, and serialized as "volume id".
	 */
	@SerializedName("volume id")
	public String attachedVolumeId;

	/**
	 * A primitive, so it defaults to 0 rather than null when not set.
	 */
	@SerializedName("size")
	public long size;

	@SerializedName("attached to vms")
	public List<String> attachmentVmIds;

	@SerializedName("created at")
	public Date createdAt;

	public VolumeDTO() {

	}

	public VolumeDTO(VolumeResponse volume) {
		this.id = volume.getId();
		this.status = volume.getStatus();
		this.size = volume.getSize();
		this.attachmentVmIds = volume.getAttachmentVmIds();
		this.createdAt = volume.getCreatedAt();

	}

	/**
	 * The snapshot's getVolumeId() goes to attachedVolumeId, while id holds the snapshot's own id.
	 */
	public VolumeDTO(VolumeSnapshotResponse volume) {
		this.id = volume.getId();
		this.status = volume.getStatus();
		this.size = volume.getSize();
		this.attachedVolumeId = volume.getVolumeId();
		this.createdAt = volume.getCreatedAt();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public List<String> getAttachmentVmIds() {
		return attachmentVmIds;
	}

	public void setAttachmentVmIds(List<String> attachmentVmIds) {
		this.attachmentVmIds = attachmentVmIds;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getAttachedVolumeId() {
		return attachedVolumeId;
	}

	public void setAttachedVolumeId(String attachedVolumeId) {
		this.attachedVolumeId = attachedVolumeId;
	}

	@Override
	public String toString() {
		// Prints size as a number even when it is 0, and the list and date through their own
		// toString.
		return "VolumeDTO [id=" + id + ", status=" + status + ", attachedVolumeId=" + attachedVolumeId + ", size=" + size + ", attachmentVmIds=" + attachmentVmIds + ", createdAt=" + createdAt + "]";
	}

}
