/*
 * Adds the account option and its hidden deprecated alias, space, to deploy commands that work on
 * an account.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

public abstract class DeployRemoteCommand extends DeployConsoleCommand {

    @Parameter(names = { "-space", "--space" }, description = "Space", validateWith = SACValidator.class, hidden = true)
    String deprecated_space; // deprecated, "-a", "--account" should be used instead

    @Parameter(names = { "-a", "-account", "--account" }, description = "Account", validateWith = SACValidator.class)
    String account;

    @Override
    public void init() throws CommandException {
        super.init();
        // Runs after the base init; the two options are checked while both hold user input, and
        // then a given space value replaces account.
        CheckHelper.validateSpaceAccountArguments(deprecated_space, account);
        if(deprecated_space != null) {
        	account = deprecated_space;
        }
    }
}
