package com.sap.core.admin.server.domain.web.compute.entity.response;

import java.util.Date;

/**
 * What images and volume snapshots have in common: id, name, status, creation time and size in GB.
 */
public class BaseSnapshotResponse {

	private String id;
	private String name;
	private String status;
	private Date createdAt;
	private long size;

	public BaseSnapshotResponse() {
	}

	public BaseSnapshotResponse(String id, String name, String status, Date createdAt, long size) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.createdAt = createdAt;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public long getSize() {
		return size;
	}
}
