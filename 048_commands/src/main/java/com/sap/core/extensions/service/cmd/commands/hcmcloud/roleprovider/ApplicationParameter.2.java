package com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider;

/**
 * Option names and help text for the application argument, shared through constants so the command
 * annotation and help output stay in step.
 */
public interface ApplicationParameter {
    public static final String PARAM_SHORT = "-b";
    public static final String PARAM_LONG = "--application";
    public static final String NAME = "application";
    
    /**
     * Two accepted forms: a bare application name, or provider subaccount and application joined
     * by a colon.
     */
    public static final String DESCRIPTION = "The name of the extension application for which you are enabling the role provider feature.\n" +
    "  Syntax:\n" +
    "  1. '--application <my_extension_application>' if the application is running in your subaccount;\n" + 
    "  2. '--application <provider_subaccount>:<extension_application>' if the application is running in another subaccount and your extension subaccount is subscribed to the application.";
}
