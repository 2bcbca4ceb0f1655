/*
 * Maven goal that turns its configured options into an upload-domain-certificate console command.
 * Maven fills the String fields from the aliases in their Parameter annotations. execute first
 * passes checkConfigurationForUnmappedParameters a map from short or alternate option spellings to
 * parameter names. It then calls run, which folds each set field into the command string through
 * mixInArg before calling the inherited run. Force, help and skipKeyValidation are switches that
 * become bare flags only for the text "true"; the other options carry their text as a value.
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
 * Command for uploading a domain certificate to a custom SSL host.
 *
 * @goal upload-domain-certificate
 *
 */
@Mojo(name = "upload-domain-certificate", requiresProject = false, threadSafe = false)
public class UploadDomainCertificateMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account ID.
	 *
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	
	/**
	 * This option determines if this certificate should replace another certificate with the same SSL host name.
	 *
	 */
	@Parameter(alias = "force", readonly = false, required = false)
	public String _force;
	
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
	 * Set key location.
	 *
	 */
	@Parameter(alias = "keyLocation", readonly = false, required = false)
	public String _keyLocation;
	
	/**
	 * Set location to upload certificate.
	 *
	 */
	@Parameter(alias = "location", readonly = false, required = false)
	public String _location;
	
	/**
	 * The SSL host name.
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
	 * This option allows to skip key validation.
	 *
	 */
	@Parameter(alias = "skipKeyValidation", readonly = false, required = false)
	protected String _skipKeyValidation;
	
	/**
	 * The user.
	 *
	 */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;
	/**
	 * Each private setter stores its value unchanged, so empty or null values are left for isSet
	 * in run to judge.
	 */
	@SuppressWarnings("unused")
	private void setAccount(String param) {
		this._account = param;
	}
	@SuppressWarnings("unused")
	private void setForce(String param) {
		this._force = param;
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
	private void setKeyLocation(String param) {
		this._keyLocation = param;
	}
	@SuppressWarnings("unused")
	private void setLocation(String param) {
		this._location = param;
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
	private void setSkipKeyValidation(String param) {
		this._skipKeyValidation = param;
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
		// checkConfigurationForUnmappedParameters has seen the alternate spellings.
		checkConfiguration();
		run("upload-domain-certificate");
	}
	
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with -* takes every leading hyphen in one greedy match at index 0: "-a"
		// becomes "a" and "--skip-key-validation" becomes "skip-key-validation".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*",""), "force");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		// "--?" also reduces to "?", so this put overwrites the previous help entry with the same
		// value.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		// "k" and "key-location" both name keyLocation; below, "l" names location and "s" names
		// skipKeyValidation, while "h" is host, not help.
		alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*",""), "keyLocation");
		alternateParameterToConfigKeyMap.put("--key-location".replaceFirst("-*",""), "keyLocation");
		alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*",""), "location");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*",""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*",""), "password");
		alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*",""), "skipKeyValidation");
		alternateParameterToConfigKeyMap.put("--skip-key-validation".replaceFirst("-*",""), "skipKeyValidation");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*",""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each branch replaces command with mixInArg's result, so set options are appended in this
		// fixed order; account "a1" then name "n1" gives
		// mixInArg(mixInArg("upload-domain-certificate", "--account", "a1"), "--name", "n1").
		if ( isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// Force passes null as its value and is added only when the text equals "true" ignoring
		// case, so "TRUE" adds --force while "yes" or "1" adds nothing.
		if ( isSet(_force) && _force.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--force", null);
		}
		if ( isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if ( isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if ( isSet(_keyLocation)) {
			command = mixInArg(command, "--key-location", _keyLocation);
		}
		if ( isSet(_location)) {
			command = mixInArg(command, "--location", _location);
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
		// Same switch rule as force: only "true" in any case adds --skip-key-validation, and the
		// && reaches equalsIgnoreCase only after isSet returns true.
		if ( isSet(_skipKeyValidation) && _skipKeyValidation.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--skip-key-validation", null);
		}
		if ( isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// The inherited run receives the fully extended command, not the bare goal name.
		super.run(command);
	}

}
