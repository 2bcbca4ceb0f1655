/*
 * Maven goal display-volume-snapshot reads its settings from plugin parameters into string fields
 * and turns them into one console command line. execute first builds the table of short parameter
 * spellings and hands it to the inherited check in checkConfiguration. It then calls the
 * overridden run, which appends a flag for each field that isSet accepts and passes the grown
 * string to the inherited run. Most values are passed through as given, while force and help
 * become bare flags only when their text equals true, ignoring case.
 */
package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * threadSafe=false makes Maven warn when the goal runs in a parallel build, and
 * requiresProject=false lets it run where there is no project pom.
 */
@Mojo(name = "delete-volume-snapshot", threadSafe = false, requiresProject = false)
public class DeleteVolumeSnapshotMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
     * Kept as text, not a boolean: run adds --force only for "true" in any letter case, so "TRUE"
     * turns it on but "yes" or "1" do not.
     */
    @Parameter(alias = "force", readonly = false, required = false)
	public String _force;

    @Parameter(alias = "help", readonly = false, required = false)
    protected  String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	/**
	 * Emitted as --snapshot-id, and reachable through the short spellings s, id and snapshot-id
	 * registered in checkConfiguration.
	 */
	@Parameter(alias = "snapshotId", readonly = false, required = false)
	public String _snapshotId;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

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
	private void setSnapshotId(String param) {

		this._snapshotId = param;
	}

	@SuppressWarnings("unused")
	private void setUser(String param) {

		this._user = param;
	}

    @Override
	public void execute() throws MojoExecutionException, MojoFailureException {

        // The alias table goes to the inherited check before run starts building the command
        // string.
        this.checkConfiguration();
		run("delete-volume-snapshot");
	}

    private void checkConfiguration() {

        // Keys are the alternate spellings with their leading dashes stripped, and values are the
        // alias names of the fields above; the map is rebuilt on each call and used only for this
        // check.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // account
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");

        // force
        alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");

        // help
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" also strips to "?", the same key as "-?", so this put overwrites that entry with
        // the same value and the map keeps one help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");

        // host
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");

        // name
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");

        // password
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");

        // snapshotId
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "snapshotId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "snapshotId");
        alternateParameterToConfigKeyMap.put("--snapshot-id".replaceFirst("-*", ""), "snapshotId");

        // user
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

        // Every field except output has at least one entry here.
        this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
	protected void run(String command) throws MojoExecutionException {

        // Each line reassigns command to mixInArg's result, so each later flag is added to the
        // string that already carries the earlier ones.
        if(this.isSet(this._account)) { command = mixInArg(command, "--account", this._account); }
        // && evaluates equalsIgnoreCase only when isSet returns true, and bare flags pass null as
        // their value; for example, _force "True" with _snapshotId "abc" adds --force and then
        // --snapshot-id with "abc".
        if(this.isSet(this._force) && this._force.equalsIgnoreCase("true")) { command = mixInArg(command, "--force", null); }
        if(this.isSet(this._help) && this._help.equalsIgnoreCase("true")) { command = mixInArg(command, "--help", null); }
        if(this.isSet(this._host)) { command = mixInArg(command, "--host", this._host); }
        if(this.isSet(this._name)) { command = mixInArg(command, "--name", this._name); }
        if(this.isSet(this._output)) { command = mixInArg(command, "--output", this._output); }
        if(this.isSet(this._password)) { command = mixInArg(command, "--password", this._password); }
        if(this.isSet(this._snapshotId)) { command = mixInArg(command, "--snapshot-id", this._snapshotId); }
        if(this.isSet(this._user)) { command = mixInArg(command, "--user", this._user); }

        // chain-up to parent
		super.run(command);
	}
}
