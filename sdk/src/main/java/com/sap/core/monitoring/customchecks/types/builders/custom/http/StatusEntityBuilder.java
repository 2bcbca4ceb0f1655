/*
 * Builds an HTTP status entity from the check name, URL and runtime in the parameter map; no
 * thresholds are read.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.StatusEntity;

import java.util.Map;

public class StatusEntityBuilder extends AbstractEntityBuilder {

	public StatusEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		String checkName = (String) this.parameters.get(CheckParameter.CHECK_NAME.getKey());
		String url = (String) this.parameters.get(CheckParameter.CUSTOM_HTTP_URL.getKey());
		// The runtime is read only from the runtime key. A missing key passes null to valueOfKey,
		// and Entity.Runtime decides how that is handled.
		Entity.Runtime runtime = Entity.Runtime.valueOfKey((String) this.parameters.get(CheckParameter.RUNTIME.getKey()));

		return new StatusEntity(checkName, this.landscapeContext, runtime,
				this.parameters, url);
	}

}
