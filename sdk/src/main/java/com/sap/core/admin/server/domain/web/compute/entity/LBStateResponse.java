/*
 * Holds a load balancer state, the access point it refers to and an update timestamp, as a plain
 * bean with a no-arg constructor, a full constructor, getters and setters.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import com.google.gson.annotations.SerializedName;

public class LBStateResponse {
    /**
     * Gson reads and writes this field under the JSON key accessPointState rather than its field
     * name, for example {"accessPointState":"ENABLED"}.
     */
    @SerializedName("accessPointState")
	private LBState loadBalancerState;
	private long updatedAt;
	private String accessPoint;
	
	public LBStateResponse() {
		super();
	}

	public LBStateResponse(LBState loadBalancerState, String accessPoint, long updatedAt) {
		super();
		this.loadBalancerState = loadBalancerState;
		this.accessPoint = accessPoint;
		this.updatedAt = updatedAt;
	}

	public String getAccessPoint() {
		return accessPoint;
	}

	public void setAccessPoint(String accessPoint) {
		this.accessPoint = accessPoint;
	}

	public LBState getLoadBalancerState() {
		return this.loadBalancerState;
	}

	public void setLoadBalancerState(LBState loadBalancerState) {
		this.loadBalancerState = loadBalancerState;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
}
