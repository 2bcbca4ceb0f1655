package com.sap.core.persistence.commands;

import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;

/**
 * Extends {@link AbstractComponentDataSourceCommand} to provide
 * parameters for command restricted to be run in the context of a Java based
 * application.
 */
public abstract class AbstractBindCommandWithDbUser extends
		AbstractComponentDataSourceCommand {
	
	/**
	 * Returns the binding type.
	 */
	protected abstract BindingRequestExecutor.BindingType getBindingType();

	/**
	 * Returns the ID of the database that is to be bound. The ID has to be in
	 * the form 'accountName:databaseID' if the database is owned by another
	 * account.
	 */
	protected abstract String getId();

	/**
	 * Returns the access token for the grant. One of --id and --access-token
	 * must be supplied.
	 */
	protected abstract String getAccessToken();
	
	/**
	 * Returns the database user.
	 */
	protected abstract String getDbUser();
	
	/**
	 * Returns the database password.
	 */
	protected abstract String getDbPassword(); 
	
	@Override
	public void init() throws CommandException {
		// Order matters: account and application first, then the --id/--access-token exclusivity,
		// then --db-user. super.init() runs the account/application check again.
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());
		checkBothSchemaIdAndAccessToken();
		CheckHelper.checkArgSpecified(null, "--db-user", getDbUser());
		super.init();
	}

	public void run() throws CommandException {
		// The password is resolved first because it may prompt on the console, before any request
		// is built.
		String dbPassword = retrieveDbPassword();
		String id = getId();
		// Null id or token becomes "" so that runBind always sends both properties. After init,
		// exactly one of them was supplied.
		if (id == null) {
			id = "";
		}
		String accessToken = getAccessToken();
		if (accessToken == null) {
			accessToken = "";
		}
		
		BindingRequestExecutor bindingSchemaHelper = new BindingRequestExecutor(
				getAccount(), getApplication(), getComponent(), getDbUser(),
				dbPassword, getDataSourceName());
		bindingSchemaHelper.runBind(id, accessToken, this, getBindingType());
	}

	/**
	 * Returns the database password. If the database password was not provided
	 * then it asks for the password parameter and throws exception if this param
	 * was not specified
	 * 
	 * @return the database password
	 */
	private String retrieveDbPassword() {
		String dbPassword = getDbPassword();
		// A blank or whitespace-only --db-password counts as absent.
		if (dbPassword == null || dbPassword.trim().isEmpty()) {
			// check for the global account user password
			getPassword();
			// if we are here then the global account password was successfully
			// validated
			// for the named account. Thus let's ask for the database password
			Console cons;
			// Without an interactive console (for example, piped input) there is no prompt, and
			// the check below throws.
			if ((cons = System.console()) != null) {
				char[] passwd = cons.readPassword("%s",
						"Password for your database user: ");
				if (passwd != null && passwd.length > 0) {
					dbPassword = new String(passwd);
				}
			}
			// Also rejects an empty or whitespace-only answer at the prompt.
			if (dbPassword == null || dbPassword.trim().isEmpty()) {
				throw new ParameterException(
						"Both parameters '--db-user' and '--db-password' must be specified");
			}
		}
		return dbPassword;
	}

	/**
	 * Checks that one and only one of --id or --access-token is specified
	 */
	private void checkBothSchemaIdAndAccessToken() {
		// Only null counts as unspecified here. An empty string given on the command line passes
		// this check.
		if (getId() == null && getAccessToken() == null) {
			throw new ParameterException(
					"One of the parameters '--id' or '--access-token' must be specified");
		} else if (getId() != null && getAccessToken() != null) {
			throw new ParameterException(
					"Parameters '--id' and '--access-token' are mutually exclusive and must not be specified together");
		}
	}
}
