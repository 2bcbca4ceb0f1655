/*
 * Holds the same load balancer state, access point and update timestamp as LBStateResponse, as a
 * plain bean with getters and setters.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

public class LBStateResponseOld {

	/**
	 * Has no SerializedName annotation, so Gson, if it handles this class, uses the key
	 * loadBalancerState for this field.
	 */
	private LBState loadBalancerState;
	private long updatedAt;
	private String accessPoint;
	
	public LBStateResponseOld() {
		super();
	}

	public LBStateResponseOld(LBState loadBalancerState, String accessPoint, long updatedAt) {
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
