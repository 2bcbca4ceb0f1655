/*
 * Maven goal list-ssh-tunnels extends the plain console base rather than the remote one, and takes
 * only help, output and verbose. execute registers the short spellings through checkConfiguration,
 * then run adds flags to the command name and passes the string to the inherited run. help and
 * verbose are bare flags sent only for "true", ignoring case; output is passed on with its value.
 */
package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "list-ssh-tunnels", threadSafe = false, requiresProject = false)
public class ListSshTunnelsMojo extends AbstractConsoleCommandMojo {

    @Parameter(alias = "help", readonly = false, required = false)
    protected  String _help;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

    /**
     * Kept as text: only "true" in any case adds --verbose.
     */
    @Parameter(alias = "verbose", readonly = false, required = false)
    public String _verbose;

    @SuppressWarnings("unused")
    private void setHelp(String param) {

        this._help = param;
    }

    @SuppressWarnings("unused")
    private void setOutput(String param) {

        this._output = param;
    }

    @SuppressWarnings("unused")
    private void setVerbose(String param) {

        this._verbose = param;
    }

    @Override
	public void execute() throws MojoExecutionException, MojoFailureException {

        this.checkConfiguration();
		run("list-ssh-tunnels");
	}

    private void checkConfiguration() {

        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // help
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" strips to "?", the same key as "-?", so this put leaves one help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");

        // verbose
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "verbose");

        this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
	protected void run(String command) throws MojoExecutionException {

        // Each line reassigns command; the && means equalsIgnoreCase runs only when isSet returns
        // true, and bare flags pass null as their value.
        if(this.isSet(this._help) && this._help.equalsIgnoreCase("true")) { command = mixInArg(command, "--help", null); }
        if(this.isSet(this._output)) { command = mixInArg(command, "--output", this._output); }
        if(this.isSet(this._verbose) && this._verbose.equalsIgnoreCase("true")) { command = mixInArg(command, "--verbose", null); }

        // chain-up to parent
		super.run(command);
	}
}
