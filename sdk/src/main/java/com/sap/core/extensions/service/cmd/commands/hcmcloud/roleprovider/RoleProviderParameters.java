/*
 * Groups the option names and help texts for the role provider command, so the annotations in
 * EnableRoleProviderCommand can reference them as compile-time constants.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider;

class RoleProviderParameters {

    interface ConnectionNameParameter {
        String PARAM_LONG = "--connection-name";
        String DESCRIPTION = "The name of the destination for connecting to the SAP SuccessFactors system OData API.";
    }

    interface ApplicationParameter {
        String PARAM_SHORT = "-b";
        String PARAM_LONG = "--application";
        /**
         * Help text that documents both accepted forms of the value; the second form,
         * 'provider:app', is what ApplicationParameterAnalyzer splits.
         */
        String DESCRIPTION = "The name of the extension application for which you are enabling the role provider feature.\n"
                + "  Syntax:\n"
                + "  1. '" + PARAM_LONG + " <my_extension_application>' if the application is running in your subaccount;\n"
                + "  2. '" + PARAM_LONG + " <provider_subaccount>:<extension_application>' if the application"
                + " is running in another subaccount and your extension subaccount is subscribed to the application.";
    }
}
