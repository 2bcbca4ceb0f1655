/*
 * Command that changes the credentials of an existing database binding. JCommander fills the four
 * option fields, and the getters expose them to the parent's init checks and executor selection.
 * run then builds the basic or X.509 executor and asks it to update the binding.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Updates the credentials in an existing database binding")
public class UpdateDbBindingCommand extends AbstractBindingCommandWithDbCredentials {
	
	/**
	 * Name returned by getName, which is the word a user types to invoke this command.
	 */
	static final String UPDATE_DB_BINDING_COMMAND_NAME = "update-db-binding";
	
	public String getName() {
		return UPDATE_DB_BINDING_COMMAND_NAME;
	}

	/**
	 * Exactly one of --db-user or --keystore-name must be set; the parent's init enforces this.
	 */
	@Parameter(names = "--db-user", description = "Name of the database user used to access the database. Use it to set password-based authentication. If skipped, you must specify --keystore-name")
	private String dbUser = null;
	
	@Override
	protected String getDbUser() {
		return dbUser;
	}

	/**
	 * Stays null when omitted, which makes retrieveDbPassword prompt at the console.
	 */
	@Parameter(names = "--db-password", description = "Password of the database user used to access the database (optional, needed only when --db-user is specified. If missing, the value will be queried at the command prompt)")
	private String dbPassword = null;
	
	@Override
	protected String getDbPassword() {
		return dbPassword;
	}
	
	
	@Parameter(names = "--keystore-name", description = "Name of the keystore used to access the database. Use it to set authentication with an X.509 client certificate. If skipped, you must specify --db-user. (Only for HANA MDC databases with version 2.00.056 or higher)")
	private String keystoreName = null;
	
	@Override
	protected String getKeystoreName() {
		return keystoreName;
	}

	@Parameter(names = "--keystore-password", description = "Password of the keystore used to access the HANA database (optional, needed only when --keystore-name is specified. If missing, the value will be queried at the command prompt)")
	private String keystorePassword = null;
	
	@Override
	protected String getKeystorePassword() {
		return keystorePassword;
	}
	
	/**
	 * Unlike the bind commands, no id or access token is passed. Building the executor may prompt
	 * for a password before the update call.
	 */
	public void run() throws CommandException {
		provideBindingRequestExecutorForDbCredentials().runUpdateBinding(this);
	}


}
