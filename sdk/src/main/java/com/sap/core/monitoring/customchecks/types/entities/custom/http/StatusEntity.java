/*
 * Models an HTTP status check with check type STATUS_CHECK and no fields of its own. Unlike the
 * other HTTP entities, it passes its boxed Double thresholds straight to the parent constructor.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;

public class StatusEntity extends AbstractHttpEntity {

	public StatusEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url, Double warning, Double critical, String username,
			char[] password) {
		super(name, Checks.STATUS_CHECK, landscapeContext, runtime, initialParameters, url, warning, critical,
				username, password);
	}

	public StatusEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url) {
		// Builds a check from the url alone, passing null for both thresholds and both
		// credentials.
		this(name, landscapeContext, runtime, initialParameters, url, null, null, null, null);
	}

}
