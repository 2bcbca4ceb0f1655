/*
 * Holds the short and long switches, name and help text of the extension application option used
 * when enabling the role provider feature; interface fields are implicitly public, static and
 * final.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider;

public interface ApplicationParameter {

	static final String PARAM_SHORT = "-b";
	static final String PARAM_LONG = "--application";
	static final String NAME = "application";
	/**
	 * A colon separates the provider subaccount from the application name when the application
	 * runs in another subaccount.
	 */
	static final String DESCRIPTION = "The name of the extension application for which you are enabling the role provider feature.\n"
		+ "  Syntax:\n"
		+ "  1. '--application <my_extension_application>' if the application is running in your subaccount;\n"
		+ "  2. '--application <provider_subaccount>:<extension_application>' if the application is running in another subaccount and your extension subaccount is subscribed to the application.";
}
