/*
 * Read-only pairing of a VM source id with its GCUVmDTO.GCUVmSourceType, both set once by the
 * constructor.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

public class GCUVmSource {
	private String id;
	private GCUVmDTO.GCUVmSourceType type;

	public GCUVmSource(String id, GCUVmDTO.GCUVmSourceType type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public GCUVmDTO.GCUVmSourceType getType() {
		return type;
	}

}
