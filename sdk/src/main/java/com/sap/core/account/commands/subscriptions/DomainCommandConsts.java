/*
 * Shared string constants for the subscription commands. They hold the --service option name and
 * its help text, the command group name, an identifier and a version string, and the column
 * headers printed by the two list commands.
 */
package com.sap.core.account.commands.subscriptions;

public interface DomainCommandConsts {

    static final String PARAM_PREFIX_TUNNELAPI = "https://services";

    static final String PARAM_LONG_SUBSCRIPTION_SERVICE = "--service";
    static final String PARAM_SUBSCRIPTION_SERVICE_DESCRIPTION = "service name";
    static final String SUBSCRIPTION_GROUP = "subscriptions";
    static final String SUBSCRIPTION_URL_IDENTIFIER = "subscriptions";
    static final String SUBSCRIPTION_URL_VERSION_1 = "v1";

    static final String SUBSCRIPTION_OUT_HEADER_APP = "Application";
    static final String SUBSCRIPTION_OUT_HEADER_CONSUMER = "Consumer Account";

}
