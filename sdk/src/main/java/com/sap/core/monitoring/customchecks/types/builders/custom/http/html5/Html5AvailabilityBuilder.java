/*
 * Turns the check's parameter map into an Html5AvailabilityEntity. build reads the name, URL,
 * display name and username as strings, parses both thresholds into doubles, and takes the
 * password as a char array. The entity gets a copy of the parameters without the password entry,
 * plus the password as its own argument.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http.html5;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.html5.Html5AvailabilityEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder class for creating html5 availability check entities.
 *
 */
public class Html5AvailabilityBuilder extends AbstractEntityBuilder {

	public Html5AvailabilityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		
		String checkName = (String) parameters.get(CheckParameter.CHECK_NAME.getKey());
		String url = (String) parameters.get(CheckParameter.CUSTOM_HTTP_URL.getKey());
		String displayName = (String) parameters.get(CheckParameter.DISPLAY_NAME.getKey());
		// Both thresholds must arrive as strings. "95" becomes 95.0, but a missing key throws
		// NullPointerException and text such as "high" throws NumberFormatException, so build
		// fails before any entity exists.
		Double warning = Double.parseDouble((String) parameters.get(CheckParameter.WARNING_THRESHOLD.getKey()));
		Double critical = Double.parseDouble((String) parameters.get(CheckParameter.CRITICAL_THRESHOLD.getKey()));
		String username = (String) parameters.get(CheckParameter.USERNAME.getKey());
		// The password must be stored as a char array; a String under this key throws
		// ClassCastException.
		char[] password = (char[]) parameters.get(CheckParameter.PASSWORD.getKey());
		
		// the password is handed over separately and is not kept among the stored parameters
		final Map<String, Object> initialparameters = new HashMap<String, Object>(parameters);
		// The removal only touches the copy, so the map this builder reads still holds the
		// password.
		initialparameters.remove(CheckParameter.PASSWORD.getKey());
		
		return new Html5AvailabilityEntity(checkName, landscapeContext, initialparameters
				, url, displayName, warning, critical, username, password);
	}
}
