package com.sap.core.jpaas.security.saml2.service.cfg.json;

/**
 * JSON element naming a group every user of the identity provider gets, under the key "group".
 */
public class DefaultGroup {

	private String group;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	public String toString() {
		return "DefaultGroup [group=" + group + "]";
	}

}
