/*
 * Runs the remote console command edit-hanaxs-destination as a Maven goal and turns its
 * configuration values into command-line options. Maven fills the parameter fields. execute first
 * passes a table of alternate option spellings to checkConfigurationForUnmappedParameters. It then
 * calls run, which appends one option for each set field to the command name and hands the
 * finished string to the inherited run. The fields are the only state the two steps share.
 */
package com.sap.core.sdk.cmd.mojo.hanaxsdevelopment;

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
@Mojo(name = "edit-hanaxs-destination", requiresProject = false, threadSafe = false)
public class EditHanaxsDestinationMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	@Parameter(alias = "destination", readonly = false, required = false)
	public String _destination;
	/**
	 * This field is read as a switch: only a value equal to true, ignoring case, adds --help, and
	 * any other text is dropped.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;
	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;
	@Parameter(alias = "package", readonly = false, required = false)
	public String _package;
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;
	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;
	@Parameter(alias = "truststore", readonly = false, required = false)
	public String _truststore;
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	public EditHanaxsDestinationMojo() {
		super();
	}

	private void setAccount(String account) {
		this._account = account;
	}

	private void setDestination(String destination) {
		this._destination = destination;
	}

	private void setHelp(String help) {
		this._help = help;
	}

	private void setHost(String host) {
		this._host = host;
	}

	private void setOutput(String output) {
		this._output = output;
	}

	private void setPackage(String pkg) {
		this._package = pkg;
	}

	private void setPassword(String password) {
		this._password = password;
	}

	private void setService(String service) {
		this._service = service;
	}

	private void setTruststore(String truststore) {
		this._truststore = truststore;
	}

	private void setUser(String user) {
		this._user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The configuration check runs before any part of the command string is assembled.
		checkConfiguration();
		run("edit-hanaxs-destination");
	}

	private void checkConfiguration() {
		// Keys are short or alternate option spellings with their leading dashes removed, and
		// values are the configuration keys they stand for.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// The regex -* matches the run of dashes at the start of the string, so -a becomes a and
		// --? becomes ?.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// This gives the same key ? as the line above, so the put replaces that entry with an
		// equal value and the map still holds one help entry.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Options are appended in a fixed order, and each step reassigns command to what mixInArg
		// returns; with only account and host set, --account comes before --host.
		if (isSet(this._account)) {
			command = mixInArg(command, "--account",
					this._account);
		}
		if (isSet(this._destination)) {
			command = mixInArg(command, "--destination",
					this._destination);
		}
		// A switch is mixed in with a null value, so no argument follows the flag; TRUE qualifies,
		// while yes or false adds nothing.
		if (isSet(this._help) && this._help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help",
					null);
		}
		if (isSet(this._host)) {
			command = mixInArg(command, "--host",
					this._host);
		}
		if (isSet(this._output)) {
			command = mixInArg(command, "--output",
					this._output);
		}
		if (isSet(this._package)) {
			command = mixInArg(command, "--package",
					this._package);
		}
		if (isSet(this._password)) {
			command = mixInArg(command, "--password",
					this._password);
		}
		if (isSet(this._service)) {
			command = mixInArg(command, "--service",
					this._service);
		}
		if (isSet(this._truststore)) {
			command = mixInArg(command, "--truststore",
					this._truststore);
		}
		if (isSet(this._user)) {
			command = mixInArg(command, "--user",
					this._user);
		}
		// The inherited run receives the command name followed by every option collected above.
		super.run(command);
	}
}
