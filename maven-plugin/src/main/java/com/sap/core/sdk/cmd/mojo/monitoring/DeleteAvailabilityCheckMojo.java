/*
 * Maven goal delete-availability-check: optional string parameters are checked against a table of
 * short option names, then rendered as long options on a command string that the inherited run
 * executes. execute calls checkConfiguration before run, and run ends with super.run. Only help is
 * a flag; every other parameter carries its text into the command.
 */
package com.sap.core.sdk.cmd.mojo.monitoring;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs without a project, and threadSafe = false keeps Maven from assuming it is fit for parallel
 * builds.
 */
@Mojo(
requiresProject = false, threadSafe = false, name = "delete-availability-check"
)
public class DeleteAvailabilityCheckMojo extends AbstractRemoteConsoleCommandMojo
{

    /**
     * Each parameter is an optional String under its alias, added only when isSet accepts the
     * value.
     */
    @Parameter(
    alias = "account", readonly = false, required = false
    )
    public String _account;
    
    private void setAccount( final String value )
    {
        _account = value;
    }
    
    @Parameter(
    alias = "application", readonly = false, required = false
    )
    public String _application;
    
    private void setApplication( final String value )
    {
        _application = value;
    }
    
    @Parameter(
    alias = "component", readonly = false, required = false
    )
    protected String _component;
    
    private void setComponent( final String value )
    {
        _component = value;
    }
    
    /**
     * A flag: only text equal to true, ignoring case, yields --help.
     */
    @Parameter(
    alias = "help", readonly = false, required = false
    )
    protected String _help;
    
    private void setHelp( final String value )
    {
        _help = value;
    }
    
    @Parameter(
    alias = "host", readonly = false, required = false
    )
    public String _host;
    
    private void setHost( final String value )
    {
        _host = value;
    }
    
    @Parameter(
    alias = "output", readonly = false, required = false
    )
    protected String _output;
    
    private void setOutput( final String value )
    {
        _output = value;
    }
    
    @Parameter(
    alias = "password", readonly = false, required = false
    )
    public String _password;
    
    private void setPassword( final String value )
    {
        _password = value;
    }
    
    @Parameter(
    alias = "user", readonly = false, required = false
    )
    public String _user;
    
    private void setUser( final String value )
    {
        _user = value;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // checkConfiguration runs first so the table check comes before the command is built; the
        // goal name is the command's starting text.
        checkConfiguration();
        
        run("delete-availability-check");
    }

    private void checkConfiguration()
    {
        // Keys are short options with all leading dashes removed by the regex -*, so -h becomes h.
        final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // --? reduces to the same key ? as -?, so this put overwrites that entry with the same
        // value; eight puts give seven entries.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException
    {
        // Each accepted value is passed to mixInArg with its long option name, and the result
        // replaces command, so options accumulate in this order.
        if (isSet(_account) )
        {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_application) )
        {
            command = mixInArg(command, "--application", _application);
        }
        if (isSet(_component) )
        {
            command = mixInArg(command, "--component", _component);
        }
        // mixInArg gets null for the flag's value; isSet is tested first so equalsIgnoreCase only
        // sees accepted values, and True adds --help while no adds nothing.
        if (isSet(_help) && _help.equalsIgnoreCase("true") )
        {
            command = mixInArg(command, "--help", null);
        }
        if (isSet(_host) )
        {
            command = mixInArg(command, "--host", _host);
        }
        if (isSet(_output) )
        {
            command = mixInArg(command, "--output", _output);
        }
        if (isSet(_password) )
        {
            command = mixInArg(command, "--password", _password);
        }
        if (isSet(_user) )
        {
            command = mixInArg(command, "--user", _user);
        }
        
        // The override ends by passing the assembled string to the parent's run.
        super.run(command);
    }

}
