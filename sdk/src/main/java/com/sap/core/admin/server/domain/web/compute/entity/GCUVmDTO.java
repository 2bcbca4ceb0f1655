package com.sap.core.admin.server.domain.web.compute.entity;

/**
 * A virtual machine as the compute service describes it.
 */
public class GCUVmDTO {

	/**
	 * What a virtual machine is created from.
	 */
	public enum GCUVmSourceType {
		IMAGE, VOLUME, VOLUME_SNAPSHOT
	}
}
