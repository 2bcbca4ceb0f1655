package com.sap.core.extensions.service.cmd.commands.hcmcloud;

/**
 * Shared constants for the application type option. DESCRIPTION is help text only and is not
 * checked by ApplicationTypeValidator.
 */
public interface ApplicationTypeParameter {

    String PARAM_LONG = "--application-type";

    String NAME = "applicationType";

    String DESCRIPTION = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.";

}
