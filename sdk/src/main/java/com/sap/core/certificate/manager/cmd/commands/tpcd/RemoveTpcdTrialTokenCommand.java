/*
 * Console command that asks the backend to remove a custom domain's TPCD trial token and then
 * prints a confirmation. Validation, logging and error mapping come from the inherited run.
 */
package com.sap.core.certificate.manager.cmd.commands.tpcd;

import com.beust.jcommander.Parameters;

import java.io.IOException;

@Parameters(commandDescription = "Removes a third-party cookie deprecation (TPCD) trial token from a custom domain." + "\n" +
        "See https://me.sap.com/notes/3409306.")
public class RemoveTpcdTrialTokenCommand extends BaseTpcdTrialTokenCommand {

    @Override
    public String getName() {
        return "remove-custom-domain-trial-token";
    }

    @Override
    protected String getOutputMessage() {
        return "Remove TPCD trial token from a custom domain";
    }

    @Override
    protected void runCmd() throws IOException {
        getRestClient().removeCustomDomainTpcdTrialToken(host, account, customAppUrl);
        // Printed only if the REST call returns without throwing.
        System.out.println(String.format("TPCD trial token is removed from custom domain '%s'.", customAppUrl));
    }
}
