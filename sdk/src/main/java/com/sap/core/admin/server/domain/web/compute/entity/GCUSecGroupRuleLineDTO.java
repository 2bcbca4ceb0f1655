package com.sap.core.admin.server.domain.web.compute.entity;

/**
 * One line of a security group rule: an IP range that the rule opens.
 */
public class GCUSecGroupRuleLineDTO {

	private String ipRange;

	public GCUSecGroupRuleLineDTO(String ipRange) {
		this.ipRange = ipRange;
	}

	public String getIpRange() {
		return ipRange;
	}
}
