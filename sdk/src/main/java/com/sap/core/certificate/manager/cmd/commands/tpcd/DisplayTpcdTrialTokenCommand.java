/*
 * Console command that fetches the TPCD trial token of a custom domain and prints it. If
 * isTokenAvailable rejects the value, it prints a not-set message instead. Validation, logging and
 * error mapping come from the inherited run.
 */
package com.sap.core.certificate.manager.cmd.commands.tpcd;

import com.beust.jcommander.Parameters;

import java.io.IOException;

@Parameters(commandDescription = "Displays the third-party cookie deprecation (TPCD) trial token for a custom domain.\nSee https://me.sap.com/notes/3409306.")
public class DisplayTpcdTrialTokenCommand extends BaseTpcdTrialTokenCommand {

    @Override
    public String getName() {
        return "display-custom-domain-trial-token";
    }

    @Override
    protected String getOutputMessage() {
        return "Display TPCD trial token for a custom domain";
    }

    @Override
    protected void runCmd() throws IOException {
        String tpcdTrialToken = getRestClient().getCustomDomainTpcdTrialToken(host, account, customAppUrl);
        printToken(tpcdTrialToken);
    }

    /**
     * null, empty and "none" values all fall to the not-set message.
     */
    private void printToken(String token) {
        if (isTokenAvailable(token)) {
            System.out.println(String.format("TPCD trial token for custom domain '%s' is:\r\n\t%s", customAppUrl, token));
        } else {
            System.out.println(String.format("No TPCD trial token is set for custom domain '%s'.", customAppUrl));
        }
    }

}
