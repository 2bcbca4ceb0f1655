/*
 * Splits an application argument of the form "provider:app" or "app" into an application name and
 * a provider account. A provider prefix marks the application as consumed through a subscription.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationParameterAnalyzer {

    private static final Pattern APPLICATION_NAME_PATTERN = Pattern.compile("^((\\w+):)?(\\w+)$");

    private String applicationName;
    private String providerAccount;

    public ApplicationParameterAnalyzer(String applicationParam) {
        if (applicationParam == null) {
            this.applicationName = null;
            this.providerAccount = null;
        } else {
            Matcher matcher = APPLICATION_NAME_PATTERN.matcher(applicationParam);
            // With "prov:app", group 2 is "prov" and group 3 is "app". With "app", group 2 is
            // null. Input that fails the pattern, such as "a-b", leaves both fields null.
            if (matcher.find()) {
                applicationName = matcher.group(3);
                providerAccount = matcher.group(2);
            }
        }
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getProviderAccount() {
        return providerAccount;
    }

    public boolean consumedThroughtSubscription() {
        return providerAccount != null;
    }
}
