/*
 * Runs the stop-local console command from the Maven goal configuration. execute first has
 * checkConfiguration register dash-stripped short names for debug, help and shutdown-port with the
 * inherited unmapped-parameter check. It then calls run, which appends the set options in a fixed
 * order and passes the command to the inherited run. debug and help count only when their value is
 * "true" ignoring case.
 */
package com.sap.core.sdk.cmd.mojo.localserver;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false allows running without a project, and threadSafe=false flags the goal as
 * unsafe for parallel builds.
 */
@Mojo(name="stop-local", requiresProject=false, threadSafe=false)
public class StopLocalMojo extends AbstractConsoleCommandMojo
{
    //parameters
    @Parameter(alias="consolePort", required=false, readonly=false)
    protected String _consolePort;

    @Parameter(alias="debug", required=false, readonly=false)
    protected String _debug;

    @Parameter(alias="help", required=false, readonly=false)
    protected String _help;

    @Parameter(alias="output", required=false, readonly=false)
    protected String _output;

    /**
     * Passed through to --shutdown-port as configured text, with no numeric check here.
     */
    @Parameter(alias="shutdownPort", required=false, readonly=false)
    public String _shutdownPort;

    //setter for parameters
    private void setConsolePort(String consolePort)
    {
        this._consolePort = consolePort;
    }

	private void setDebug(String debug)
    {
        this._debug = debug;
    }

	private void setHelp(String help)
    {
        this._help = help;
    }

	private void setOutput(String output)
    {
        this._output = output;
    }

	private void setShutdownPort(String shutdownPort)
    {
        this._shutdownPort = shutdownPort;
    }

	@Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // The check precedes command building, so it sees the configuration first.
        checkConfiguration();

        // The goal name is the base command extended by run.
        run("stop-local");
    }

    private void checkConfiguration()
    {
        // Keys are option names without leading dashes; values are the configuration keys.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

        //-{shortform for each parameter}.replaceFirst("-*","")
        alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "debug");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" reduces to "?", the same key as "-?", so help has one entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        // Stripping gives the key "shutdown-port", since only the leading dashes are removed.
        alternateParameterToConfigKeyMap.put("--shutdown-port".replaceFirst("-*", ""), "shutdownPort");

        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Each set option is appended in this order, and every mixInArg result is reassigned because
     * strings are immutable.
     */
    @Override
    protected void run(String basicCommand) throws MojoExecutionException
    {
        //compute additional parameters of the command
        
        if (isSet(_consolePort))
            basicCommand = mixInArg(basicCommand, "--consolePort", _consolePort);
            
        // debug is added only for "true" in any case; null is passed in place of a value.
        if (isSet(_debug) && _debug.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--debug", null);
            
        if (isSet(_help) && _help.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--help", null);
            
        if (isSet(_output))
            basicCommand = mixInArg(basicCommand, "--output", _output);
            
        // shutdown-port is appended last, just before the command is executed.
        if (isSet(_shutdownPort))
            basicCommand = mixInArg(basicCommand, "--shutdown-port", _shutdownPort);

        //final run
        super.run(basicCommand);
    }
}
