/*
 * Checks that a binding command names exactly one kind of credential, a database user or a
 * keystore, and turns that choice into a request executor. init rejects mixed or missing options
 * before calling the parent's init. provideBindingRequestExecutorForDbCredentials then builds the
 * X.509 executor when a keystore name is set, or the basic one otherwise. It takes the password
 * from the option, or from a console prompt when the option is absent or blank.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;

/**
 * 
 * <p>
 * {@code AbstractBindingCommandWithDbCredentials} is base class for several types of binding commands that need DB credentials.
 *
 */
public abstract class AbstractBindingCommandWithDbCredentials extends AbstractComponentDataSourceCommand {

	protected abstract String getDbUser();

	protected abstract String getDbPassword();

	protected abstract String getKeystoreName();
	
	protected abstract String getKeystorePassword();
	
	@Override
	public void init() throws CommandException {
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());

		// With a keystore name, both --db-user and --db-password are refused. The keystore
		// password may still be missing here because it is prompted for later.
		if ( getKeystoreName() != null ) {
			if(getDbUser() != null) {
				throw new ParameterException(
						"You cannot use parameters '--db-user' and '--keystore-name' together as they are mutually exclusive");
			}
			if(getDbPassword() != null) {
				throw new ParameterException(
						"You have specified '--keystore-name'. Enter the keystore password when prompted by the console client or specify parameter '--keystore-password'");
			}
		}
		else {
			// Without a keystore name a user is required and a keystore password is refused. A
			// missing db password is allowed because retrieveDbPassword prompts for it.
			if (getDbUser() == null) {
				throw new ParameterException(
						"Specify one of the parameters '--db-user' or '--keystore-name'");
			}
			if(getKeystorePassword() != null) {
				throw new ParameterException(
						"You have specified '--db-user'. Enter the database user password when prompted by the console client or specify parameter '--db-password'");
			}
		}

		super.init();
	}
	
	protected BindingRequestExecutor provideBindingRequestExecutorForDbCredentials() {
		BindingRequestExecutor bindingSchemaHelper = null;
		// This uses the same keystore-name test as init, so init must run first to ensure the
		// basic branch has a user.
		if ( getKeystoreName() != null ) {
			String keystore_password = retrieveKeystorePassword();
			bindingSchemaHelper = new X509AuthenticationCreateBindingRequestExecutor(getAccount(),
					getApplication(), getComponent(), getKeystoreName(), keystore_password, getDataSourceName());
		}
		else {
			String dbPassword = retrieveDbPassword();
			bindingSchemaHelper = new BasicAuthenticationCreateBindingRequestExecutor(getAccount(),
					getApplication(), getComponent(), getDbUser(), dbPassword, getDataSourceName());		
		}
		return bindingSchemaHelper;
	}
	 
	 
	protected String retrieveDbPassword() {
		String dbPassword = getDbPassword();
		// A password made only of spaces counts as absent, so "  " triggers the prompt just as
		// null does.
		if (dbPassword == null || dbPassword.trim().isEmpty()) {
			// not specified as parameter, ask on command line
			getPassword();
			Console cons;
			// System.console() returns null when no interactive console is attached, for example
			// when input is piped; then there is no prompt and the check below throws.
			if ((cons = System.console()) != null) {
				char[] passwd = cons.readPassword("%s", "Password for your database user: ");
				if (passwd != null && passwd.length > 0) {
					dbPassword = new String(passwd);
				}
			}
			// An empty prompt answer leaves the value unset, so the command fails instead of going
			// on without a password.
			if (dbPassword == null || dbPassword.trim().isEmpty()) {
				throw new ParameterException(
						"Both parameters '--db-user' and '--db-password' must be specified");
			}
		}
		return dbPassword;
	}

	protected String retrieveKeystorePassword() {
		String keystorePassword = getKeystorePassword();
		// Same flow as retrieveDbPassword, with the keystore prompt and error message.
		if ( keystorePassword == null || keystorePassword.trim().isEmpty()) {
			// not specified as parameter, ask on command line
			getPassword();
			Console cons;
			if ((cons = System.console()) != null) {
				char[] passwd = cons.readPassword("%s", "Password for your keystore: ");
				if (passwd != null && passwd.length > 0) {
					keystorePassword = new String(passwd);
				}
			}
			if (keystorePassword == null || keystorePassword.trim().isEmpty()) {
				throw new ParameterException(
						"Both parameters '--keystore-name' and '--keystore-password' must be specified");
			}
		}
		return keystorePassword;
	}

}
