/*
 * Maven goal that turns its configured options into a remove-ca console command. Maven fills the
 * String fields from the aliases in their Parameter annotations. execute first passes
 * checkConfigurationForUnmappedParameters a map from short or alternate option spellings to
 * parameter names. It then calls run, which folds each set field into the command string through
 * mixInArg and hands the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Command for removing certificates.
 *
 * @goal remove-ca
 *
 */
@Mojo(name = "remove-ca", requiresProject = false, threadSafe = false)
public class RemoveCaMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account ID.
	 *
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	
	/**
	 * The CA bundle name.
	 *
	 */
	@Parameter(alias = "bundle", readonly = false, required = true)
	public String _bundle;
	
	/**
	 * This option determines if expired certificates should be removed.
	 *
	 */
	@Parameter(alias = "expired", readonly = false, required = false)
	public String _expired;
	
	/**
	 * Shows this help message.
	 *
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;
	
	/**
	 * Host/Region URL.
	 *
	 */
	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;
	
	/**
	 * (Optional) Output style.
	 *
	 */
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;
	
	/**
	 * The user password.
	 *
	 */
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;
	
	/**
	 * This option determines if a certificate with specific serial number should be removed.
	 *
	 */
	@Parameter(alias = "serialNumber", readonly = false, required = false)
	public String _serialNumber;
	
	/**
	 * The user.
	 *
	 */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;
	/**
	 * Each private setter stores its value unchanged, so an empty or null value is kept as given
	 * and is judged later by isSet in run.
	 */
	@SuppressWarnings("unused")
	private void setAccount(String param) {
		this._account = param;
	}
	@SuppressWarnings("unused")
	private void setBundle(String param) {
		this._bundle = param;
	}
	@SuppressWarnings("unused")
	private void setExpired(String param) {
		this._expired = param;
	}
	@SuppressWarnings("unused")
	private void setHelp(String param) {
		this._help = param;
	}
	@SuppressWarnings("unused")
	private void setHost(String param) {
		this._host = param;
	}
	@SuppressWarnings("unused")
	private void setOutput(String param) {
		this._output = param;
	}
	@SuppressWarnings("unused")
	private void setPassword(String param) {
		this._password = param;
	}
	@SuppressWarnings("unused")
	private void setSerialNumber(String param) {
		this._serialNumber = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param) {
		this._user = param;
	}

	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The mapping check runs before run, so the command is assembled only after
		// checkConfigurationForUnmappedParameters has seen the alternate spellings.
		checkConfiguration();
		run("remove-ca");
	}
	
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with the pattern -* strips every leading hyphen, because the greedy match
		// at index 0 takes them all: "-a" becomes "a" and "--serial-number" becomes
		// "serial-number", and these are the keys stored.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		// "--?" also reduces to "?", so this put repeats the key from the line above with the same
		// value, and the map keeps one help entry.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		// "h" maps to host, not help; help is reached only through "?".
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*",""), "password");
		alternateParameterToConfigKeyMap.put("--serial-number".replaceFirst("-*",""), "serialNumber");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*",""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each branch replaces command with what mixInArg returns, so set options are added in
		// this fixed order; account "a1" then bundle "b" gives mixInArg(mixInArg("remove-ca",
		// "--account", "a1"), "--bundle", "b").
		if ( isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if ( isSet(_bundle)) {
			command = mixInArg(command, "--bundle", _bundle);
		}
		// A switch option passes null as its value and is added only when the text equals "true"
		// ignoring case, so "TRUE" adds --expired while "yes" or "1" adds nothing; the && reaches
		// equalsIgnoreCase only after isSet returns true.
		if ( isSet(_expired) && _expired.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--expired", null);
		}
		if ( isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if ( isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if ( isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
		if ( isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
		if ( isSet(_serialNumber)) {
			command = mixInArg(command, "--serial-number", _serialNumber);
		}
		if ( isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// The inherited run receives the extended command, not the bare goal name.
		super.run(command);
	}

}
