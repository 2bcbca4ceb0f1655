/*
 * Base for compute console commands. It adds the account option, initializes without a password
 * check, and builds REST clients that use basic authentication from the inherited host and user
 * and the password obtained at that moment. Each getRestClient or getBlockStorageRestClient call
 * builds a new HttpClient. It also offers a y/n confirmation prompt on the system console.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.sap.core.admin.server.domain.cmd.blockstorage.BlockStorageRestClient;
import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.AccountValidator;

import java.io.Console;
import java.util.Properties;

import org.apache.http.client.HttpClient;

/**
 * Abstraction for commands managing compute service.
 */
public abstract class GCUBaseCommand extends RemoteCommand {
	
	protected static final int DEFAULT_CMD_ERROR_CODE = 166;

	@Parameter(names = { "-a", "-account",
	"--account" }, description = "Name of the account for which you provide user and password", validateWith = AccountValidator.class)
	protected String account;
	
	@Override
	public void init() throws CommandException {
		// The password is fetched only later, through getPassword, when a client is built.
		super.initWithNoPasswordCheck();
	}
	
	@Override
	public void cleanup() throws CommandException {
		// do nothing
	}
	
	@Override
	public String getGroup() {
		return "virtual machines";
	}
	
	
	private HttpClient buildHttpClient(String password){
		Properties httpClientProperties = new Properties();
		
		// The provider receives the target host and credentials under the keys URL, User and
		// Password.
		httpClientProperties.setProperty("URL", host);
		
		httpClientProperties.setProperty("User", user);
		
		httpClientProperties.setProperty("Password", password);
		
		return BasicAuthHttpClientProvider.createHttpClient(httpClientProperties);
	}
	
	public ComputeRestClient getRestClient(){
		return new ComputeRestClient(buildHttpClient(getPassword()));
	}
	
	public BlockStorageRestClient getBlockStorageRestClient(){
		return new BlockStorageRestClient(buildHttpClient(getPassword()));
	}


	/**
	 * Method may be used when confirmation is needed from user who initiated a command.
	 * @param message message to print
	 */
	protected void checkConfirmation(String message){
		// Loops until the input is exactly lower-case "y" or "n", so "Y" or "yes" are re-prompted.
		// "n" throws and "y" returns normally.
		String userInput = getUserInput(message);
		while (!userInput.equals("y") && !userInput.equals("n")){
			StringBuilder invalidInputMessage = new StringBuilder("'").
					append(userInput).
					append("' is not recognized: use 'y' or 'n':");
			userInput = getUserInput(invalidInputMessage.toString());
		}
		if (userInput.equals("n")){
			throw new CommandException("No confirmation");
		}
	}
	
	protected String getUserInput(String message) {
		Console console = System.console();
		// System.console() is null when the JVM has no attached terminal, such as with redirected
		// input, so confirmation cannot run non-interactively.
		if (console == null) {
			throw new CommandException("No interactive console available to confirm the command");
		}
		return console.readLine(message);
	}
	
}
