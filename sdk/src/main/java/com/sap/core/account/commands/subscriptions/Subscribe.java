/*
 * Subscribes the given account to a provider's application. init requires -a and -b, then splits
 * the validated "provider:application" value into the provider and application fields. run sends a
 * PUT through CommandTunnelRequestExecutor to the path built from both parts. The inner
 * ListSubscribers consumer maps the response to output: 201 prints success, 409 reports an
 * existing subscription, and 404 reports the server's message or a generic one. Other statuses go
 * to the default strategy.
 */
package com.sap.core.account.commands.subscriptions;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.account.commands.AbstractRemoteCommand;
import com.sap.core.account.commands.util.CommandTunnelRequestExecutor;
import com.sap.core.account.commands.util.DefaultResponseConsumingStrategy;
import com.sap.core.account.commands.util.HttpPutStrategy;
import com.sap.core.account.commands.util.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Subscribes an application to the given account")
public class Subscribe extends AbstractRemoteCommand {
    /**
     * Response header that may carry a server-side explanation for a 404.
     */
    private static final String ERROR_MESSAGE_HEADER = "x-systemdb-errormsg";
    @Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	private String account;
    @Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = ProviderApplicationValidator.class)
    private String application;

    /**
     * Filled only by init from the text before the colon. ProviderApplicationValidator already
     * requires that colon in -b.
     */
    private String provider;

	static final String SUBSCRIBE_COMMAND_NAME = "subscribe";

	@Override
	public void init() throws CommandException {
	    // The presence check must come before the split, because contains would throw on a null
	    // application.
	    CheckHelper.checkAccountAndAppSpecified(this.account, this.application);
	    // For example, "prov:app1" sets provider to "prov" and application to "app1". After this,
	    // application no longer holds the colon form.
	    if (this.application.contains(":")) {
	        String[] array = this.application.split(":");
	        this.provider = array[0];
	        this.application = array[1];
	    }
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
		return SUBSCRIBE_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
        // The resulting path is, for example, "provider/prov/application/app1".
        CommandTunnelRequestExecutor helper =
            new CommandTunnelRequestExecutor(new HttpPutStrategy(),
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
            // 201 is the only status treated as a successful subscription.
            if (context.getStatusCode() == HttpStatus.SC_CREATED) {
                System.out.println("Account " + Subscribe.this.account + " subscribed to application "
                    + Subscribe.this.provider + ":" + Subscribe.this.application + ".");
            } else if (context.getStatusCode() == HttpStatus.SC_CONFLICT) {
                // A 409 means the subscription already exists. It is still reported as an error
                // through a CommandException.
                String msg =
                "Account " + Subscribe.this.account + " already subscribed to application "
                    + Subscribe.this.provider + ":" + Subscribe.this.application + ".";
                throwCommandExceptionWithContentInfoAndLog(msg, context);
            } else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // On 404 the server's header message, when present, replaces the generic
                // "Application not found" text.
                String msg = getErrorMessageHeader(context.getResponse());
                if (msg == null) {
                    msg = "Application " + Subscribe.this.application + " not found.";
                }
                throwCommandExceptionWithContentInfoAndLog(msg, context);
            } else {
				// Every other status is handled by DefaultResponseConsumingStrategy.
				super.consume(context);
			}
		}
	}
    /**
     * Extracts the error message from the response headers.
     * 
     * @param response the <tt>HttpResponse</tt> with the headers
     * @return the error message or <tt>null</tt> if no message found.
     */
    private static String getErrorMessageHeader(HttpResponse response) {
        // Returns null both for a null response and for a response without the header. The 404
        // branch then falls back to its own text.
        if (response != null) {
            Header header = response.getFirstHeader(ERROR_MESSAGE_HEADER);
            if (header != null) {
                return header.getValue();
            }
        }

        return null;
    }

	

}
