/*
 * Runs the remote console command delete-keystore as a Maven goal and builds its command line from
 * thirteen configuration parameters. execute first registers alternate option spellings through
 * checkConfigurationForUnmappedParameters. It then calls run, which appends an option for each
 * field that isSet accepts and passes the result to the inherited run. allSubscriptions, help and
 * quiet act as switches that add a bare flag, and the other fields each add a flag followed by
 * their value.
 */
package com.sap.core.sdk.cmd.mojo.keystore;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run without a Maven project, and threadSafe = false marks
 * it as unsuitable for parallel builds.
 */
@Mojo(name = "delete-keystore", requiresProject = false, threadSafe = false)
public class DeleteKeystoreMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	/**
	 * This is a switch: only the text true, in any case, adds --all-subscriptions.
	 */
	@Parameter(alias = "allSubscriptions", readonly = false, required = false)
	protected String _allSubscriptions;
	@Parameter(alias = "application", readonly = false, required = false)
	public String _application;
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;
	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;
	@Parameter(alias = "providerAccount", readonly = false, required = false)
	protected String _providerAccount;
	@Parameter(alias = "providerApplication", readonly = false, required = false)
	protected String _providerApplication;
	/**
	 * This is a switch like allSubscriptions; quiet, output and tenant have no alternate spelling
	 * registered in checkConfiguration.
	 */
	@Parameter(alias = "quiet", readonly = false, required = false)
	protected String _quiet;
	@Parameter(alias = "tenant", readonly = false, required = false)
	protected String _tenant;
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	public DeleteKeystoreMojo() {
		super();
	}

	private void setAccount(String account) {
		this._account = account;
	}

	private void setAllSubscriptions(String allSubscriptions) {
		this._allSubscriptions = allSubscriptions;
	}

	private void setApplication(String application) {
		this._application = application;
	}

	private void setHelp(String help) {
		this._help = help;
	}

	private void setHost(String host) {
		this._host = host;
	}

	private void setName(String name) {
		this._name = name;
	}

	private void setOutput(String output) {
		this._output = output;
	}

	private void setPassword(String password) {
		this._password = password;
	}

	private void setProviderAccount(String providerAccount) {
		this._providerAccount = providerAccount;
	}

	private void setProviderApplication(String providerApplication) {
		this._providerApplication = providerApplication;
	}

	private void setQuiet(String quiet) {
		this._quiet = quiet;
	}

	private void setTenant(String tenant) {
		this._tenant = tenant;
	}

	private void setUser(String user) {
		this._user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The alternate-spelling check runs before run starts assembling the command.
		checkConfiguration();
		run("delete-keystore");
	}

	private void checkConfiguration() {
		// The map takes alternate option spellings, with their leading dashes stripped, to the
		// camel-case configuration keys that match the fields.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with -* removes only the leading dashes, so -a becomes a, and inner dashes
		// such as those in -all-subscriptions are kept.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
		// Both this line and the one above produce the key all-subscriptions, so this put replaces
		// the earlier entry with the same value; the -?/--? and provider pairs below behave the
		// same way.
		alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
		alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
		// After stripping, the key is provider-application, which maps to the configuration key
		// providerApplication.
		alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""),
				"providerApplication");
		alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""),
				"providerApplication");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each present field is mixed into command in a fixed order; for example, name and tenant
		// set give delete-keystore with --name, then --tenant.
		if (isSet(this._account)) {
			command = mixInArg(command, "--account",
					this._account);
		}
		// Switches pass null as the value so that only the flag is added; a value such as yes or
		// false adds nothing.
		if (isSet(this._allSubscriptions) && this._allSubscriptions.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--all-subscriptions",
					null);
		}
		if (isSet(this._application)) {
			command = mixInArg(command, "--application",
					this._application);
		}
		if (isSet(this._help) && this._help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help",
					null);
		}
		if (isSet(this._host)) {
			command = mixInArg(command, "--host",
					this._host);
		}
		if (isSet(this._name)) {
			command = mixInArg(command, "--name",
					this._name);
		}
		if (isSet(this._output)) {
			command = mixInArg(command, "--output",
					this._output);
		}
		if (isSet(this._password)) {
			command = mixInArg(command, "--password",
					this._password);
		}
		// Value options take the field text unchanged after the flag, for example
		// --provider-account followed by the configured providerAccount.
		if (isSet(this._providerAccount)) {
			command = mixInArg(command, "--provider-account",
					this._providerAccount);
		}
		if (isSet(this._providerApplication)) {
			command = mixInArg(command, "--provider-application",
					this._providerApplication);
		}
		// --quiet is added only for the text true, ignoring case.
		if (isSet(this._quiet) && this._quiet.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--quiet",
					null);
		}
		if (isSet(this._tenant)) {
			command = mixInArg(command, "--tenant",
					this._tenant);
		}
		if (isSet(this._user)) {
			command = mixInArg(command, "--user",
					this._user);
		}
		// The inherited run receives the finished command with all collected options.
		super.run(command);
	}
}
