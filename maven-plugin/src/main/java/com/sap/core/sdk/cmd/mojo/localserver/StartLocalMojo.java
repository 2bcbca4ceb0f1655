/*
 * Runs the start-local console command, built from the Maven goal configuration. execute first
 * lets checkConfiguration register dash-stripped short names with the inherited unmapped-parameter
 * check. It then calls run, which appends the port, debug, help, location, output and wait options
 * that are set, in a fixed order, before handing the command to the inherited run. debug and help
 * are flags that count only when their value is "true" ignoring case.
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
 * requiresProject=false lets the goal run without a project, and threadSafe=false makes Maven warn
 * in parallel builds.
 */
@Mojo(name="start-local", requiresProject=false, threadSafe=false)
public class StartLocalMojo extends AbstractConsoleCommandMojo
{
    //parameters
    @Parameter(alias="consolePort", required=false, readonly=false)
    protected String _consolePort;

    /**
     * A flag: "true" in any case adds --debug, and any other text is ignored.
     */
    @Parameter(alias="debug", required=false, readonly=false)
    protected String _debug;

    @Parameter(alias="help", required=false, readonly=false)
    protected String _help;

    @Parameter(alias="location", required=false, readonly=false)
    public String _location;

    @Parameter(alias="output", required=false, readonly=false)
    protected String _output;

    @Parameter(alias="shutdownPort", required=false, readonly=false)
    public String _shutdownPort;

    @Parameter(alias="waitUrl", required=false, readonly=false)
    public String _waitUrl;

    /**
     * Passed as text to --wait-url-timeout; no unit or range is applied here.
     */
    @Parameter(alias="waitUrlTimeout", required=false, readonly=false)
    public String _waitUrlTimeout;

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

	private void setLocation(String location)
    {
        this._location = location;
    }

	private void setOutput(String output)
    {
        this._output = output;
    }

	private void setShutdownPort(String shutdownPort)
    {
        this._shutdownPort = shutdownPort;
    }

	private void setWaitUrl(String waitUrl)
    {
        // Plain assignment; the value only matters once run reads it.
        this._waitUrl = waitUrl;
    }

	private void setWaitUrlTimeout(String waitUrlTimeout)
    {
        this._waitUrlTimeout = waitUrlTimeout;
    }

	@Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // The check runs before any command is assembled or started.
        checkConfiguration();

        run("start-local");
    }

    private void checkConfiguration()
    {
        // Maps option names stripped of leading dashes to configuration keys.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

        //-{shortform for each parameter}.replaceFirst("-*","")
        alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "debug");
        // "-?" and "--?" both strip to "?", leaving one help key.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
        alternateParameterToConfigKeyMap.put("--shutdown-port".replaceFirst("-*", ""), "shutdownPort");
        alternateParameterToConfigKeyMap.put("--wait-url".replaceFirst("-*", ""), "waitUrl");
        // "--wait-url-timeout" becomes "wait-url-timeout", a different key from "wait-url", so
        // both entries coexist.
        alternateParameterToConfigKeyMap.put("--wait-url-timeout".replaceFirst("-*", ""), "waitUrlTimeout");

        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Options are appended in this order, each mixInArg result replacing basicCommand. For
     * example, with waitUrl and waitUrlTimeout set, --wait-url is added before --wait-url-timeout.
     */
    @Override
    protected void run(String basicCommand) throws MojoExecutionException
    {
        //compute additional parameters of the command
        
        if (isSet(_consolePort))
            basicCommand = mixInArg(basicCommand, "--consolePort", _consolePort);
            
        // && ensures equalsIgnoreCase runs only on a value isSet accepted; flags pass null instead
        // of a value.
        if (isSet(_debug) && _debug.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--debug", null);
            
        if (isSet(_help) && _help.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--help", null);
            
        if (isSet(_location))
            basicCommand = mixInArg(basicCommand, "--location", _location);
            
        if (isSet(_output))
            basicCommand = mixInArg(basicCommand, "--output", _output);
            
        if (isSet(_shutdownPort))
            basicCommand = mixInArg(basicCommand, "--shutdown-port", _shutdownPort);
            
        if (isSet(_waitUrl))
            basicCommand = mixInArg(basicCommand, "--wait-url", _waitUrl);
            
        // The timeout option comes last, and the complete command then goes to super.run.
        if (isSet(_waitUrlTimeout))
            basicCommand = mixInArg(basicCommand, "--wait-url-timeout", _waitUrlTimeout);

        //final run
        super.run(basicCommand);
    }
}
