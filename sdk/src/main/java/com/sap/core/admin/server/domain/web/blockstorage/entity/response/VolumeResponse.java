package com.sap.core.admin.server.domain.web.blockstorage.entity.response;

import java.util.Date;
import java.util.List;

/**
 * A volume of the block storage: size in GB and the ids of the virtual machines it is attached to.
 */
public class VolumeResponse {

	private String id;
	private String name;
	private String status;
	private long size;
	private Date createdAt;
	private List<String> attachmentVmIds;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public long getSize() {
		return size;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public List<String> getAttachmentVmIds() {
		return attachmentVmIds;
	}
}
