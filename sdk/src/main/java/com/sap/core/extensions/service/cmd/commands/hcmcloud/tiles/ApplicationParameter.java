/*
 * Holds the command-line option names and help text for the option that names the extension
 * application. The option takes either a plain application name or a provider subaccount and an
 * application joined by a colon.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

public interface ApplicationParameter {

    String PARAM_SHORT = "-b";
    String PARAM_LONG = "--application";
    String NAME = "application";
    String DESCRIPTION = "Name of the extension application serving the tiles.\n  "
            + "Syntax:\n  1. '--application <myapp>' if the application runs in your subaccount;\n  2. '--application <provider_subaccount>:<provider_app>' if the application runs in another subaccount";
    String APPLICATION_PARAM_SYNTAX = "  Syntax:\n  1. '--application <myapp>' if the application runs in your subaccount;\n  "
            + "2. '--application <provider_subaccount>:<provider_app>' if the application runs in another subaccount";
}
