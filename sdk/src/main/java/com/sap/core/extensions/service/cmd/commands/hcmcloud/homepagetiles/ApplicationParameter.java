/*
 * Shared names and help text for the --application / -b option, usable inside @Parameter
 * annotations because they are compile-time constants.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

public interface ApplicationParameter {

	String PARAM_SHORT = "-b";
	String PARAM_LONG = "--application";
	String NAME = "application";
	String APPLICATION_PARAM_SYNTAX = "  Syntax:\n"
			+ "  1. '--application <myapp>' if the application runs in your account;\n"
			+ "  2. '--application <provider_account>:<provider_app>' if the application runs in another account";

	String DESCRIPTION = "Name of the extension application serving the tiles.\n" + APPLICATION_PARAM_SYNTAX;
}
