/*
 * Maven goal display-volume-snapshot maps its plugin parameters onto console command flags.
 * execute registers the short spellings through checkConfiguration first, then calls the
 * overridden run, which grows the command name one flag at a time and passes the result to the
 * inherited run. help is the only on/off switch here; every other field that isSet accepts is
 * passed on with its own value.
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
 * requiresProject=false lets the goal run without a project pom, and threadSafe=false makes Maven
 * warn when the goal is used in a parallel build.
 */
@Mojo(name = "display-volume-snapshot", threadSafe = false, requiresProject = false)
public class DisplayVolumeSnapshotMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
     * Kept as text: only "true" in any letter case adds --help, and any other text, such as "yes",
     * adds nothing.
     */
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
	 * Passed on as --snapshot-id; checkConfiguration ties the spellings s, snapshot-id and id to
	 * this key.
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

        // The short-spelling table is checked before run assembles any arguments.
        this.checkConfiguration();
		run("display-volume-snapshot");
	}

    private void checkConfiguration() {

        // Each key is a spelling with its leading dashes removed, and each value is the alias of a
        // field above; a fresh map is built per call.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // account
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");

        // help
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // Both "-?" and "--?" reduce to the key "?", so this second put replaces the first with
        // the same value "help".
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");

        // host
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");

        // name
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");

        // password
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");

        // snapshotId
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "snapshotId");
        // The greedy -* match removes only the leading dashes, so this key is "snapshot-id" with
        // its inner dash intact, while "--id" on the next line gives "id".
        alternateParameterToConfigKeyMap.put("--snapshot-id".replaceFirst("-*", ""), "snapshotId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "snapshotId");

        // user
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

        // output is the only field without an entry in this table.
        this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
	protected void run(String command) throws MojoExecutionException {

        // command is reassigned after every mixInArg call, so each flag builds on the string
        // returned by the previous step.
        if(this.isSet(this._account)) { command = mixInArg(command, "--account", this._account); }
        // The equalsIgnoreCase test is reached only when isSet returns true, and --help is mixed
        // in with a null value as a bare flag.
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
