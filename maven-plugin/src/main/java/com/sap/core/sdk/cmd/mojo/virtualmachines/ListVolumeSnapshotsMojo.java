/*
 * Maven goal list-volume-snapshots forwards its plugin parameters, including volumeId, to the
 * console as flags. execute first has checkConfiguration pass the table of dash-stripped short
 * spellings to the inherited check. It then runs the overridden run, which appends one flag per
 * field that isSet accepts and chains the string to the inherited run. Unlike the other volume
 * snapshot goals here, this one has no name field.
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
 * requiresProject=false lets the goal run without a project, and threadSafe=false makes Maven warn
 * if it runs in a parallel build.
 */
@Mojo(name = "list-volume-snapshots", threadSafe = false, requiresProject = false)
public class ListVolumeSnapshotsMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
     * Kept as text: --help is added only when this equals "true", ignoring case.
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected  String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	/**
	 * Sent as --volume-id; checkConfiguration accepts the spellings v and volume-id for this key.
	 */
	@Parameter(alias = "volumeId", readonly = false, required = false)
	public String _volumeId;

	@SuppressWarnings("unused")
	private void setAccount(String param) {

		this._account = param;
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
	private void setUser(String param) {

		this._user = param;
	}

	@SuppressWarnings("unused")
	private void setVolumeId(String param) {

		this._volumeId = param;
	}

    @Override
	public void execute() throws MojoExecutionException, MojoFailureException {

        // The short-spelling check comes before the command string is built.
        this.checkConfiguration();
		run("list-volume-snapshots");
	}

    private void checkConfiguration() {

        // Keys are spellings with their leading dashes removed and values are field aliases; the
        // map is local to this call.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // account
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");

        // help
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" strips to "?", the same key as "-?", so the map holds one help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");

        // host
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");

        // password
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");

        // user
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

        // volumeId
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
        // Greedy -* removes only the leading "--", so the key is "volume-id"; "v" above belongs to
        // volumeId here, not to verbose.
        alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");

        // output is the only field without an entry in this table.
        this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
	protected void run(String command) throws MojoExecutionException {

        // Each line reassigns command to mixInArg's result; for example, _volumeId "vol1" alone
        // turns "list-volume-snapshots" into that name with --volume-id and "vol1" mixed in.
        if(this.isSet(this._account)) { command = mixInArg(command, "--account", this._account); }
        // The && evaluates equalsIgnoreCase only when isSet returns true, and the flag is mixed in
        // with a null value.
        if(this.isSet(this._help) && this._help.equalsIgnoreCase("true")) { command = mixInArg(command, "--help", null); }
        if(this.isSet(this._host)) { command = mixInArg(command, "--host", this._host); }
        if(this.isSet(this._output)) { command = mixInArg(command, "--output", this._output); }
        if(this.isSet(this._password)) { command = mixInArg(command, "--password", this._password); }
        if(this.isSet(this._user)) { command = mixInArg(command, "--user", this._user); }
        if(this.isSet(this._volumeId)) { command = mixInArg(command, "--volume-id", this._volumeId); }

        // chain-up to parent
		super.run(command);
	}
}
