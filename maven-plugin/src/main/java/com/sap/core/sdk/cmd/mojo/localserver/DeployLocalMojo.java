/*
 * Runs the deploy-local console command with the source, location, output and help settings from
 * the Maven goal configuration. execute calls checkConfiguration, which registers dash-stripped
 * short names for help, location and source with the inherited unmapped-parameter check. It then
 * calls run, which appends each set option in turn and hands the full command to the inherited
 * run.
 */
package com.sap.core.sdk.cmd.mojo.localserver;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name="deploy-local", requiresProject=false, threadSafe=false)
public class DeployLocalMojo extends AbstractConsoleCommandMojo
{
    //parameters
    @Parameter(alias="help", required=false, readonly=false)
    protected String _help;

    @Parameter(alias="location", required=false, readonly=false)
    public String _location;

    @Parameter(alias="output", required=false, readonly=false)
    protected String _output;

    /**
     * required=true makes Maven stop the build before execute when source is not configured.
     */
    @Parameter(alias="source", required=true, readonly=false)
    public String _source;

    //setter for parameters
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

	private void setSource(String source)
    {
        // Plain assignment; run reads the field when it assembles the command.
        this._source = source;
    }

	@Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        checkConfiguration();

        // The goal name is the base command that run extends.
        run("deploy-local");
    }

    private void checkConfiguration()
    {
        // Keys are option names with leading dashes stripped; values are the matching
        // configuration keys.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

        //-{shortform for each parameter}.replaceFirst("-*","")
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "--?" strips to "?", the same key as "-?", so the map holds one help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
        // "-s" becomes the key "s", mapped to the required source parameter.
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");

        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Only help is a flag, added when its value is "true" in any case. location, output and source
     * pass their values unchanged, in that order, each result reassigned because strings are
     * immutable.
     */
    @Override
    protected void run(String basicCommand) throws MojoExecutionException
    {
        //compute additional parameters of the command
        
        if (isSet(_help) && _help.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--help", null);
            
        if (isSet(_location))
            basicCommand = mixInArg(basicCommand, "--location", _location);
            
        if (isSet(_output))
            basicCommand = mixInArg(basicCommand, "--output", _output);
            
        // source is appended last, just before the command is executed.
        if (isSet(_source))
            basicCommand = mixInArg(basicCommand, "--source", _source);

        //final run
        super.run(basicCommand);
    }
}
