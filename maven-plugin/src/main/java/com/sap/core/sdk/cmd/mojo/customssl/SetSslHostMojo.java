/*
 * Maven goal that turns its configured options into a set-ssl-host console command. Maven fills
 * the String fields from the aliases in their Parameter annotations. execute first passes
 * checkConfigurationForUnmappedParameters a map from short or alternate option spellings to
 * parameter names. It then calls run, which folds each set field into the command string through
 * mixInArg before calling the inherited run. Help is the only switch-style option here; every
 * other option carries its text as a value.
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
 * Command for setting up a custom SSL host.
 *
 * @goal set-ssl-host
 *
 */
@Mojo(name = "set-ssl-host", requiresProject = false, threadSafe = false)
public class SetSslHostMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account ID.
	 *
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	
	/**
	 * The name of the CA bundle.
	 *
	 */
	@Parameter(alias = "caBundle", readonly = false, required = false)
	public String _caBundle;
	
	/**
	 * The certificate location.
	 *
	 */
	@Parameter(alias = "certificate", readonly = false, required = false)
	public String _certificate;
	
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
	 * The SSL host to set.
	 *
	 */
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;
	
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
	 * Comma separated list of supported cipher suites. Optional.
	 *
	 */
	@Parameter(alias = "supportedCiphers", readonly = false, required = false)
	public String _supportedCiphers;
	
	/**
	 * Comma separated list of supported protocols. Optional.
	 *
	 */
	@Parameter(alias = "supportedProtocols", readonly = false, required = false)
	public String _supportedProtocols;
	
	/**
	 * The user.
	 *
	 */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;
	/**
	 * Each private setter stores its value unchanged, so empty or null input stays as given until
	 * isSet judges it in run.
	 */
	@SuppressWarnings("unused")
	private void setAccount(String param) {
		this._account = param;
	}
	@SuppressWarnings("unused")
	private void setCaBundle(String param) {
		this._caBundle = param;
	}
	@SuppressWarnings("unused")
	private void setCertificate(String param) {
		this._certificate = param;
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
	private void setName(String param) {
		this._name = param;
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
	private void setSupportedCiphers(String param) {
		this._supportedCiphers = param;
	}
	@SuppressWarnings("unused")
	private void setSupportedProtocols(String param) {
		this._supportedProtocols = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param) {
		this._user = param;
	}

	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The mapping check comes first, so the command is built only after
		// checkConfigurationForUnmappedParameters has run.
		checkConfiguration();
		run("set-ssl-host");
	}
	
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with -* removes all leading hyphens in one greedy match at index 0: "-a"
		// gives key "a" and "--ca-bundle" gives "ca-bundle".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("--ca-bundle".replaceFirst("-*",""), "caBundle");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*",""), "certificate");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		// "--?" also reduces to "?", so this put overwrites the previous entry with the same value
		// and leaves one help entry.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		// "h" is host, not help; help is reachable only through "?".
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*",""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*",""), "password");
		// "s" and "supported-ciphers" are separate keys that name the same parameter, as are "t"
		// and "supported-protocols" below.
		alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*",""), "supportedCiphers");
		alternateParameterToConfigKeyMap.put("--supported-ciphers".replaceFirst("-*",""), "supportedCiphers");
		alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*",""), "supportedProtocols");
		alternateParameterToConfigKeyMap.put("--supported-protocols".replaceFirst("-*",""), "supportedProtocols");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*",""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each branch feeds the previous command into mixInArg and keeps the result, so set
		// options are appended in this fixed order; account "a1" then name "x" gives
		// mixInArg(mixInArg("set-ssl-host", "--account", "a1"), "--name", "x").
		if ( isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if ( isSet(_caBundle)) {
			command = mixInArg(command, "--ca-bundle", _caBundle);
		}
		if ( isSet(_certificate)) {
			command = mixInArg(command, "--certificate", _certificate);
		}
		// Help passes null as its value and is added only when the text equals "true" ignoring
		// case; "True" adds --help, while "yes" adds nothing.
		if ( isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if ( isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if ( isSet(_name)) {
			command = mixInArg(command, "--name", _name);
		}
		if ( isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
		if ( isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
		// The comma-separated cipher and protocol lists go to mixInArg as one string, without
		// splitting or checking.
		if ( isSet(_supportedCiphers)) {
			command = mixInArg(command, "--supported-ciphers", _supportedCiphers);
		}
		if ( isSet(_supportedProtocols)) {
			command = mixInArg(command, "--supported-protocols", _supportedProtocols);
		}
		if ( isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// The inherited run gets the fully extended command, not the bare goal name.
		super.run(command);
	}

}
