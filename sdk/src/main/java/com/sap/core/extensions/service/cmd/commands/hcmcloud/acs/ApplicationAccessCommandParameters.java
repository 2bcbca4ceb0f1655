/*
 * Shared constants for the -b/--application option, so the access commands declare the same flag
 * names and choose the description for enabling, disabling or showing status.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

public class ApplicationAccessCommandParameters {
	
	public interface ApplicationParameter {

		String PARAM_SHORT = "-b";
		String PARAM_LONG = "--application";

		String NAME = "application";
		String ENABLEMENT_DESCRIPTION = "The name of the extension application "
				+ "for which you want to enable access.";
		String DISABLEMENT_DESCRIPTION = "The name of the extension application "
				+ "for which you want to disable access.";
		String DISPLAY_STATUS_DESCRIPTION = "The name of the extension application "
				+ "for which you want to display the access status.";
	}

}
