/*
 * Console command that sets or replaces a custom domain's TPCD trial token. It adds a length check
 * on --token to the inherited validation and adds the token to the logged parameters. Before
 * writing, it reads the current token. If one is set, it asks for confirmation, and a decline ends
 * the command without a write.
 */
package com.sap.core.certificate.manager.cmd.commands.tpcd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;

import java.io.IOException;
import java.util.ArrayList;

@Parameters(commandDescription = "Sets a new third-party cookie deprecation (TPCD) trial token or replaces" +
        " a previously set TPCD trial token for a custom domain." + "\n" +
        "See https://me.sap.com/notes/3409306.")
public class SetTpcdTrialTokenCommand extends BaseTpcdTrialTokenCommand {

    @Parameter(names = "--token",
            description = "The TPCD trial token to set for a custom domain")
    protected String token;

    @Override
    public String getName() {
        return "set-custom-domain-trial-token";
    }

    @Override
    protected String getOutputMessage() {
        return "Set TPCD trial token for a custom domain";
    }

    /**
     * Validator instances are created per check, as in the base class.
     */
    private void validateTokenParam() {
        ParameterValidator validator = new ParameterValidator();
        // Limits the token to a length of 1000 for this check.
        validator.validateLength("--token", token, 1000);
    }

    @Override
    protected void validateParams() {
        // Base checks on account and domain run before the token check.
        super.validateParams();
        validateTokenParam();
    }

    @Override
    protected ArrayList<Object> getParamsList() {
        // Appending after the base pairs keeps the name/value alternation, with the token pair
        // last.
        ArrayList<Object> paramsList = super.getParamsList();
        paramsList.add("token");
        paramsList.add(token);
        return paramsList;
    }

    @Override
    protected void runCmd() throws IOException {
        // Default message for a first-time set, replaced below when an existing token is
        // overwritten.
        String successMsg = String.format("TPCD trial token '%s' is set for custom domain '%s'.", token, customAppUrl);
        // The current token is read before writing so that an existing value can be shown in the
        // confirmation prompt.
        String currentToken = getRestClient().getCustomDomainTpcdTrialToken(host, account, customAppUrl);
        if (isTokenAvailable(currentToken)) {
            String warningMsg = String.format(
                "Custom domain '%s' already has a TPCD trial token:\n '%s'\nPlease confirm that you want to replace it with: \n'%s'\n (y/n):",
                customAppUrl,
                currentToken,
                token);
            // A declined prompt returns before the set call, leaving the existing token in place.
            if (!continueAfterConfirmation(warningMsg)) {
                System.out.println(String.format("Execution of %s canceled", getName()));
                return;
            }
            successMsg = String.format("TPCD trial token '%s' replaced with token '%s' for custom domain '%s'.", currentToken, token, customAppUrl);
        }
        // Reached either when no token was set or after the user confirmed the replacement.
        getRestClient().setCustomDomainTpcdTrialToken(host, account, customAppUrl, token);
        System.out.println(successMsg);
    }
}
