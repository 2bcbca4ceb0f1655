/*
 * Maps HANA command option strings to constant names. It returns null when an option is absent and
 * throws a ParameterException for any other unknown value.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.ParameterException;

public class HanaCommandHelper {

	public String evaluateArgServiceMode(String modeParameter, String serviceParam) {
		// Matching is exact and case-sensitive: "enabled" yields ENABLED's name, while "Enabled"
		// throws, with serviceParam naming the offending option.
		if ( modeParameter != null ) {
			if ("enabled".equals(modeParameter)) {
				return HanaConstants.ServiceMode.ENABLED.name();
			} else if ("disabled".equals(modeParameter)) {
				return HanaConstants.ServiceMode.DISABLED.name();
			} else {
				throw new ParameterException( serviceParam + " must be either 'enabled' or 'disabled'.");
			}
		}			
		return null;
	}

	public String evaluateArgXsengineMode(String xsengineModeParameter, boolean createTrialInstance) {
		if ( xsengineModeParameter != null ) {
			// For a trial instance, any supplied xsengine mode is refused before its value is
			// checked, so even "embedded" throws.
			if ( createTrialInstance ) {
				throw new ParameterException( "When creating a Trial HANA database, the parameter '--xsengine-mode' must not be provided");
			}
			else if ("embedded".equals(xsengineModeParameter)) {
				return HanaConstants.XsEngineMode.EMBEDDED.name();
			} else if ("standalone".equals(xsengineModeParameter)) {
				return HanaConstants.XsEngineMode.STANDALONE.name();
			} else {
				throw new ParameterException("--xsengine-mode must be either 'embedded' or 'standalone'.");
			}
		}			
		return null;
	}

}
