/*
 * Holds a target LBState and an optional visibility string. Its state field has no Gson name
 * annotation, so a field-name-based serializer writes it as loadBalancerState.
 */
package com.sap.core.admin.server.domain.web.compute.entity.request;

import com.sap.core.admin.server.domain.web.compute.entity.LBState;

import java.util.HashMap;
import java.util.Map;

public class LBActionRequestOld {

	private LBState loadBalancerState;

	private String visibility;

	public LBActionRequestOld() {
	}

	/**
	 * Visibility is left null here, and toMap still includes that key.
	 */
	public LBActionRequestOld(LBState loadBalancerState) {
		this.visibility = null;
		this.loadBalancerState = loadBalancerState;
	}

	public LBActionRequestOld(LBState loadBalancerState, String visibility) {
		this.visibility = visibility;
		this.loadBalancerState = loadBalancerState;
	}

	public LBState getLoadBalancerState() {
		return loadBalancerState;
	}

	public void setLoadBalancerState(LBState loadBalancerState) {
		this.loadBalancerState = loadBalancerState;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LBActionRequest{");
		sb.append("loadBalancerState=").append(loadBalancerState);
		sb.append("visibility=").append(visibility);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Builds a fresh HashMap on each call and always puts both keys, storing the state by enum
	 * name or null.
	 */
	public Map<String, String> toMap() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("loadBalancerState", loadBalancerState == null ? null : loadBalancerState.name());
		map.put("visibility", visibility);

		return map;
	}
}
