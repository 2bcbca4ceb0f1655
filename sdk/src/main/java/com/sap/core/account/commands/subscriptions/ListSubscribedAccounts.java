/*
 * Lists the consumer accounts subscribed to one application of the given account. init requires
 * both -a and -b. run then sends a GET through CommandTunnelRequestExecutor, passing this command
 * and the path suffix for the application. The inner ListSubscribers consumer turns the HTTP
 * response into console output. A 200 prints a table of consumers sorted by name, a 404 raises a
 * not-found error, and any other status goes to the default strategy. The consumer is an inner
 * class, so its messages read the enclosing command's application and account.
 */
package com.sap.core.account.commands.subscriptions;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

/**
 * Used to get a list of the subscribers of a certain application with given account. 
 * 
 * 
 */
@Parameters(commandDescription = "Lists the subscribed accounts for the given application")
public class ListSubscribedAccounts extends AbstractRemoteCommand {
	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	protected String account;	
	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = SACValidator.class)
	private String application;

	static final String LIST_SUBSCRIBERS_COMMAND_NAME = "list-subscribed-accounts";

	@Override
	public void init() throws CommandException {
	    // Both options must be present. The check runs before super.init, so a missing option
	    // stops the command before base initialisation.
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
		return LIST_SUBSCRIBERS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
        // Only the suffix is built here, for example application "app1" gives "application/app1".
        // The executor also receives the GET strategy, the consumer below and this command.
        CommandTunnelRequestExecutor helper =
            new CommandTunnelRequestExecutor(new HttpGetStrategy(),
                                             new ListSubscribers(),
                                             this,
                                             "application/" + this.application);
		helper.executeRequest();
	}

	/**
	 * Non-static, so it can reach ListSubscribedAccounts.this for the application and account used
	 * in messages.
	 */
	class ListSubscribers extends DefaultResponseConsumingStrategy {

		private ListSubscribers() {
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
            // On 200 the body must be a JSON object whose "subscribers" member is an array. Parse
            // errors, failed casts, I/O errors and any exception thrown inside printResult are all
            // wrapped in a CommandException.
            if (context.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = context.getResponse().getEntity();
                try {
                    JsonObject jsonResult =
                        (JsonObject) new JsonParser().parse(new InputStreamReader(entity.getContent(), "UTF-8")); 
                    printResult((JsonArray) jsonResult.get("subscribers"));
                }
                catch (Exception e) {
                    throw new CommandException(e);
                }
            } else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // A 404 is reported as the application not being found for the account, together
                // with the response content info.
                String msg =
                    "Application " + ListSubscribedAccounts.this.application + " for account " + ListSubscribedAccounts.this.getAccount() + " not found.";
                throwCommandExceptionWithContentInfoAndLog(msg, context);
            } else {
                // Every other status is handled by DefaultResponseConsumingStrategy.
                super.consume(context);
            }
		}

        void printResult(JsonArray subscribers) {
            // A missing (null) "subscribers" member and an empty array both print the "No consumer
            // accounts" sentence instead of a table.
            if (subscribers != null && subscribers.size() > 0) {
                System.out.println(DomainCommandConsts.SUBSCRIPTION_OUT_HEADER_CONSUMER);
                System.out.println("----------------");
                // The TreeMap sorts the rows by consumer account name. If the same consumer
                // appears twice, only its last display name is kept.
                SortedMap<String, String> accounts = new TreeMap<String, String>();
                int maxWidth = 0;

                for (int i = 0; i < subscribers.size(); i++) {

                    JsonObject subscriptionJson = (JsonObject) subscribers.get(i);
                    // "consumer" is mandatory. If it is absent, get returns null and the resulting
                    // NullPointerException is wrapped by consume's catch.
                    String accountName = subscriptionJson.get("consumer").getAsString();
                    JsonElement consumerDisplayName = subscriptionJson.get("consumerDisplayName");
                    // The display name is optional and becomes "" when absent. That empty value
                    // later makes the row print the name alone, without padding.
                    String accountDisplayName = consumerDisplayName == null ? "" : consumerDisplayName.getAsString();
                    accounts.put(accountName, accountDisplayName);
                    // The width is taken over every name, including names without a display name,
                    // so all display names line up in one column.
                    maxWidth = Math.max(maxWidth, accountName.length());
                }
                for (Map.Entry<String, String> entry : accounts.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value.length() == 0) {
                        System.out.println(key);
                    }
                    else {
                        System.out.print(key);
                        // This pads each name to maxWidth + 3 columns. For example, with a longest
                        // name of 5 characters, key "ab" gets 6 spaces (i runs from 2 to 7), so
                        // its display name starts at the same column as one following the longest
                        // name plus 3 spaces.
                        for (int i = key.length(); i < maxWidth + 3; i++) {
                            System.out.print(" ");
                        }
                        System.out.println(value);
                    }
                }
            }
            else {
                System.out.println("No consumer accounts subscribed to application " + ListSubscribedAccounts.this.application + " in account "
                                       + ListSubscribedAccounts.this.getAccount() + ".");
            }

        }
	}

	

}
