package com.sap.core.service.auditlog.impl;

/**
 * The actions of configuration changes; the verb carries their lower-case names.
 */
public enum BasicActions {
	CREATE, UPDATE, DELETE;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
