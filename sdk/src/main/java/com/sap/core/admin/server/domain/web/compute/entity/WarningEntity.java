package com.sap.core.admin.server.domain.web.compute.entity;

import java.util.List;

/**
 * The warnings the compute service returns with an accepted request.
 */
public class WarningEntity {

	private List<String> warnings;

	public List<String> getWarnings() {
		return warnings;
	}
}
