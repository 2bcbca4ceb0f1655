/*
 * Deletes the given account's subscription to a provider's application. init splits the
 * "provider:application" value of -b into two fields and then requires account and application.
 * run sends a DELETE through CommandTunnelRequestExecutor to the path built from provider and
 * application. The inner ListSubscribers consumer prints a confirmation on 204 and raises an error
 * on 404. It hands any other status to the default strategy.
 */
package com.sap.core.account.commands.subscriptions;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.account.commands.AbstractRemoteCommand;
import com.sap.core.account.commands.util.CommandTunnelRequestExecutor;
import com.sap.core.account.commands.util.DefaultResponseConsumingStrategy;
import com.sap.core.account.commands.util.HttpDeleteStrategy;
import com.sap.core.account.commands.util.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import org.apache.http.HttpStatus;

/**
 * Represents the 'unsubscribe' command functionality.
 * 
 * 
 */
@Parameters(commandDescription = "Unsubscribes an application from the given account")
public class Unsubscribe extends AbstractRemoteCommand {
    @Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	private String account;
    @Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = ProviderApplicationValidator.class)
    private String application;

    private String provider;

	static final String UNSUBSCRIBE_COMMAND_NAME = "unsubscribe";

	@Override
	public void init() throws CommandException {
	    // The split happens before the presence check, so the null test guards contains.
	    // Afterwards the check sees only the application part, for example "app1" from
	    // "prov:app1".
	    if (this.application != null && this.application.contains(":")) {
	        String[] array = this.application.split(":");
	        this.provider = array[0];
	        this.application = array[1];
	    }
	    // This check fails for a missing account or a missing application.
	    CheckHelper.checkAccountAndAppSpecified(this.account, this.application);
        super.init();
	}

	@Override
	public void cleanup() throws CommandException {
	}

	@Override
	public String getGroup() {
		return DomainCommandConsts.SUBSCRIPTION_GROUP;
	}

    @Override
    public String getAccount() {
        return this.account;
    }

	@Override
	public String getName() {
		return UNSUBSCRIBE_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
        CommandTunnelRequestExecutor helper =
            new CommandTunnelRequestExecutor(new HttpDeleteStrategy(),
                                             new ListSubscribers(),
                                             this,
                                             "provider/" + this.provider + "/application/" + this.application);
        helper.executeRequest();
	}

	class ListSubscribers extends DefaultResponseConsumingStrategy {

		private ListSubscribers() {
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			// 204 is the only status treated as a successful deletion.
			if (context.getStatusCode() == HttpStatus.SC_NO_CONTENT) {
                System.out.println("Subscription for application " + Unsubscribe.this.provider + ":"
                    + Unsubscribe.this.application + " deleted from account " + Unsubscribe.this.account + ".");
			} else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // A 404 does not tell apart a wrong account, a wrong application and a missing
                // subscription, so the message asks the user to check both names.
                String msg =
                    "Account "
                        + Unsubscribe.this.account
                        + " cannot be unsubscribed from application "
                        + Unsubscribe.this.provider
                        + ":"
                        + Unsubscribe.this.application
                        + ". Check if the correct account name and application name were provided.";
				throwCommandExceptionWithContentInfoAndLog(msg, context);
			} else {
				// Every other status is handled by DefaultResponseConsumingStrategy.
				super.consume(context);
			}

		}

	}

}
