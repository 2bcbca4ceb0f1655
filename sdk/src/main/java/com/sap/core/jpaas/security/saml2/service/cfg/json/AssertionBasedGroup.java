/*
 * Ties a group name to the list of assertion rules attached to it. It has no equals or hashCode,
 * so two instances compare by identity.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import java.util.List;

public class AssertionBasedGroup {

	private String group;
	/**
	 * Stored exactly as given, and null when absent.
	 */
	private List<AssertionRule> rules;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public List<AssertionRule> getRules() {
		return rules;
	}

	public void setRules(List<AssertionRule> rules) {
		this.rules = rules;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AssertionBasedGroup [group=");
		builder.append(group);
		builder.append(", rules=");
		builder.append(rules);
		builder.append("]");
		return builder.toString();
	}

}
