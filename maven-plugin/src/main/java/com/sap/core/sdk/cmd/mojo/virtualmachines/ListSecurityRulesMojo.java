/*
 * Maven goal list-security-rules collects its plugin parameters and passes them to the console as
 * flags. checkConfiguration registers the dash-stripped short spellings for the inherited check
 * before run is called. The overridden run then appends one flag per accepted field, with vmId
 * sent as --vm-id, and chains the finished string to the inherited run. help is sent only when its
 * text is true, ignoring case.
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
 * With requiresProject=false the goal works outside a project, and threadSafe=false makes Maven
 * warn if it is run in a parallel build.
 */
@Mojo(name = "list-security-rules", threadSafe = false, requiresProject = false)
public class ListSecurityRulesMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
     * Kept as text: run emits --help only for "true" in any letter case.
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

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	/**
	 * Sent as --vm-id; checkConfiguration accepts the spellings i, id and vm-id for this key.
	 */
	@Parameter(alias = "vmId", readonly = false, required = false)
	public String _vmId;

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
	private void setUser(String param) {

		this._user = param;
	}

	@SuppressWarnings("unused")
	private void setVmId(String param) {

		this._vmId = param;
	}

    @Override
	public void execute() throws MojoExecutionException, MojoFailureException {

        // The alias check comes before run builds the command from the fields.
        this.checkConfiguration();
		run("list-security-rules");
	}

    private void checkConfiguration() {

        // The keys are spellings without leading dashes and the values are field aliases; this map
        // exists only for the duration of this call.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // account
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");

        // help
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" reduces to "?", the same key as "-?", so the map keeps a single help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");

        // host
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");

        // name
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");

        // password
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");

        // user
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

        // vmId
        alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
        // "-id" becomes "id", and "--id" below also becomes "id", so that later put overwrites
        // this one with the same value vmId; "--vm-id" keeps its inner dash as "vm-id".
        alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");

        // output is the only field with no entry in this table.
        this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
	protected void run(String command) throws MojoExecutionException {

        // Each call reassigns command to what mixInArg returns, so each flag is added on top of
        // those already mixed in.
        if(this.isSet(this._account)) { command = mixInArg(command, "--account", this._account); }
        // && evaluates equalsIgnoreCase only after isSet returns true; --help is added with a null
        // value.
        if(this.isSet(this._help) && this._help.equalsIgnoreCase("true")) { command = mixInArg(command, "--help", null); }
        if(this.isSet(this._host)) { command = mixInArg(command, "--host", this._host); }
        if(this.isSet(this._name)) { command = mixInArg(command, "--name", this._name); }
        if(this.isSet(this._output)) { command = mixInArg(command, "--output", this._output); }
        if(this.isSet(this._password)) { command = mixInArg(command, "--password", this._password); }
        if(this.isSet(this._user)) { command = mixInArg(command, "--user", this._user); }
        if(this.isSet(this._vmId)) { command = mixInArg(command, "--vm-id", this._vmId); }

        // chain-up to parent
		super.run(command);
	}
}
