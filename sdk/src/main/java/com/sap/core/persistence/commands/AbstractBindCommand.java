/*
 * Validates and runs a database bind command whose target is given by exactly one of an id or an
 * access token. Subclasses supply the binding type, id and token. init checks account, application
 * and id/token exclusivity before the parent's credential checks. run passes both values, with
 * null replaced by an empty string, to the executor built from the DB credentials.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

/**
 * 
 * <p>
 * {@code AbstractBindCommand} is base class for several types of DB binding commands.
 *
 */
public abstract class AbstractBindCommand extends AbstractBindingCommandWithDbCredentials {

	protected abstract BindingRequestExecutor.BindingType getBindingType();

	protected abstract String getId();

	protected abstract String getAccessToken();

	@Override
	public void init() throws CommandException {
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());

		checkBothSchemaIdAndAccessToken();

		super.init();

	}

	public void run() throws CommandException {
		String id = getId();
		// A null value becomes an empty string, so runBind always gets non-null arguments; with
		// only --access-token given, the id is passed as empty.
		if (id == null) {
			id = "";
		}

		String accessToken = getAccessToken();
		if (accessToken == null) {
			accessToken = "";
		}
		provideBindingRequestExecutorForDbCredentials().runBind(id, accessToken, this, getBindingType());
	}

	private void checkBothSchemaIdAndAccessToken() {
		if (getId() != null && getAccessToken() != null) {
			throw new ParameterException(
					"Parameters '--id' and '--access-token' are mutually exclusive and must not be specified together");
		} else if (getId() == null && getAccessToken() == null) {
			throw new ParameterException("One of the parameters '--id' or '--access-token' must be specified");
		}
	}

}
