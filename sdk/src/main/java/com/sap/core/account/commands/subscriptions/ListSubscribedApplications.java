/*
 * Lists the applications the given account is subscribed to. init requires only -a. run sends a
 * GET through CommandTunnelRequestExecutor with no path suffix. The inner
 * ListSubscriptionsConsumer prints one "provider:application" line per subscription on a 200. It
 * raises an account-not-found error on a 404 and hands any other status to the default strategy.
 * The inner class reads the enclosing command's account for its messages.
 */
package com.sap.core.account.commands.subscriptions;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sap.core.account.commands.AbstractRemoteCommand;
import com.sap.core.account.commands.util.CommandTunnelRequestExecutor;
import com.sap.core.account.commands.util.DefaultResponseConsumingStrategy;
import com.sap.core.account.commands.util.HttpGetStrategy;
import com.sap.core.account.commands.util.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Lists the subscribed applications for the given account")
public class ListSubscribedApplications extends AbstractRemoteCommand {
	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	protected String account;

	static final String LIST_SUBSCRIPTIONS_COMMAND_NAME = "list-subscribed-applications";

	public static final String JSON_SUBSCRIPTIONS = "subscriptions";
	private static final String JSON_PROVIDER = "provider";
	private static final String JSON_APPLICATION = "application";

	@Override
	public void init() throws CommandException {
		// Unlike the other subscription commands, no application is needed here, so only the
		// account is checked, before base initialisation.
		CheckHelper.checkArgSpecified("-a", "--account", getAccount());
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
		return LIST_SUBSCRIPTIONS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
        CommandTunnelRequestExecutor helper =
            new CommandTunnelRequestExecutor(new HttpGetStrategy(),
                                             new ListSubscriptionsConsumer(),
                                             this,
                                             "");
        helper.executeRequest();
	}

	class ListSubscriptionsConsumer extends DefaultResponseConsumingStrategy {

		private ListSubscriptionsConsumer() {
		}

        @Override
		public void consume(HttpResponseContext context) throws CommandException {
			
            if (context.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = context.getResponse().getEntity();
                try {
                    // On 200 the body must be a JSON object. Parse errors, failed casts and
                    // exceptions raised in printResult are wrapped in a CommandException by the
                    // catch below.
                    JsonObject jsonResult = (JsonObject) new JsonParser().parse(new InputStreamReader(entity.getContent(), "UTF-8"));
                    // If "subscriptions" is missing, null reaches printResult. There size()
                    // throws, and that exception is wrapped as a CommandException too.
                    printResult((JsonArray) jsonResult.get(ListSubscribedApplications.JSON_SUBSCRIPTIONS));
                }
                catch (Exception e) {
                    throw new CommandException(e);
                }
            } else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // A 404 is read as the account not existing.
                String msg = "Account " + ListSubscribedApplications.this.getAccount() + " not found.";
                throwCommandExceptionWithContentInfoAndLog(msg, context);
            } else {
                // Every other status is handled by DefaultResponseConsumingStrategy.
                super.consume(context);
            }

		}

        void printResult(JsonArray jsonSubscriptions) {
            if (jsonSubscriptions.size() > 0) {
                System.out.println(DomainCommandConsts.SUBSCRIPTION_OUT_HEADER_APP);
                System.out.println("-----------");

                // Entries are printed in the order the server returns them, with no sorting.
                for (int i = 0; i < jsonSubscriptions.size(); i++) {
                    JsonObject subscriptionJson = (JsonObject) jsonSubscriptions.get(i);
                    // Each line joins provider and application with a colon, for example provider
                    // "prov" and application "app1" print "prov:app1". If either member is
                    // missing, getAsString is called on null, and consume wraps the resulting
                    // exception.
                    System.out.println(subscriptionJson.get(ListSubscribedApplications.JSON_PROVIDER).getAsString() + ":"
                        + subscriptionJson.get(ListSubscribedApplications.JSON_APPLICATION).getAsString());
                }
            } else {
                System.out.println("No subscriptions available.");
            }
            
        }
	}

}
