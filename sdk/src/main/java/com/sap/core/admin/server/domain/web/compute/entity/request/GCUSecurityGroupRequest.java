/*
 * Request body that holds a list of GCUSecGroupRule objects. The setter keeps the caller's list by
 * reference without copying or checking it, so the list may be null.
 */
package com.sap.core.admin.server.domain.web.compute.entity.request;

import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;

import java.util.List;

public class GCUSecurityGroupRequest {

	private List<GCUSecGroupRule> gcuSecuritGroupRules;

	public List<GCUSecGroupRule> getGcuSecuritGroupRules() {
		return gcuSecuritGroupRules;
	}

	public void setGcuSecuritGroupRules(List<GCUSecGroupRule> gcuSecuritGroupRules) {
		this.gcuSecuritGroupRules = gcuSecuritGroupRules;
	}

	@Override
	public String toString() {
		return "GCUSecurityGropuRequest [gcuSecuritGroupRules=" + gcuSecuritGroupRules + "]";
	}
	
}
