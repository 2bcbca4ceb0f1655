/*
 * Provides static entry points that create availability checks for the Java or HANA XS runtime
 * from a URL and two threshold strings. The arguments are checked, packed into a parameter map
 * under CheckParameter keys and passed to CheckEntityFactory for the availability check type. The
 * result is cast to AvailabilityEntity.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckEntityFactory;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AvailabilityEntityFactory {

	public static AvailabilityEntity createJavaAvailabilityCheck(LandscapeContext context, String url, String warningThreshold, String criticalThreshold) {
		return createAvailabilityCheck(context, url, warningThreshold, criticalThreshold, Entity.Runtime.RUNTIME_JAVA);
	}
	
	public static AvailabilityEntity createXSAvailabilityCheck(LandscapeContext context, String url, String warningThreshold, String criticalThreshold) {
		return createAvailabilityCheck(context, url, warningThreshold, criticalThreshold, Entity.Runtime.RUNTIME_HANAXS);
	}
	
	static AvailabilityEntity createAvailabilityCheck(LandscapeContext context, String url, String warningThreshold, String criticalThreshold, Entity.Runtime runtime) {
		// The checks run in the order url, context, warning, critical, so the first failing
		// argument sets the message. Strings made only of whitespace count as missing.
		checkArgument(url != null && !url.trim().isEmpty(), "Missing url");
		checkArgument(context != null, "Missing context");
		checkArgument(warningThreshold != null && !warningThreshold.trim().isEmpty(), "Missing warning threshold");
		checkArgument(criticalThreshold != null && !criticalThreshold.trim().isEmpty(), "Missing critical threshold");
		
		boolean isAbsolute = isAbsolute(url);
		
		Map<String, Object> customVariables = new HashMap<String, Object>();
		String customVariable = isAbsolute ? CheckParameter.AVAILABILITY_URL.getKey() : CheckParameter.AVAILABILITY_URI.getKey();
		customVariables.put(customVariable, url);
		customVariables.put(CheckParameter.WARNING_THRESHOLD.getKey(), warningThreshold);
		customVariables.put(CheckParameter.CRITICAL_THRESHOLD.getKey(), criticalThreshold);
		// The thresholds stay strings here. AvailabilityEntityBuilder.getRuntime reads this
		// technology key before the runtime key.
		customVariables.put(CheckParameter.TECHNOLOGY_NAME.getKey(), runtime.getName());
		customVariables.put(CheckParameter.CHECK_NAME.getKey(), Checks.AVAILABILITY_CHECK.getDescription());
		
		// The cast throws ClassCastException if the returned entity is not an AvailabilityEntity.
		return (AvailabilityEntity) CheckEntityFactory.getEntity(Checks.AVAILABILITY_CHECK, context, customVariables);
	}
	
	private static boolean isAbsolute(String url) {
		if(url == null)
			return false;
		try {
			URI uri = new URI(url);
			return uri.isAbsolute();
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	private static void checkArgument(boolean expression, Object errorMessage) {
	    if (!expression)
	      throw new IllegalArgumentException(String.valueOf(errorMessage));
	  }
}
