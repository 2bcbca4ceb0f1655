/*
 * Maven goal create-jmx-check: the largest set of optional string parameters in this group is
 * checked against a table of short option names and then turned into long options on a command
 * string that the inherited run executes. execute calls checkConfiguration before run, and run
 * ends with super.run. Three parameters, help, overwrite and volatile, are on/off flags;
 * objectName is the one whose configuration name and command option differ.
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
 * No project is needed, and threadSafe = false keeps Maven from assuming the goal can run in
 * parallel builds.
 */
@Mojo(
requiresProject = false, threadSafe = false, name = "create-jmx-check"
)
public class CreateJmxCheckMojo extends AbstractRemoteConsoleCommandMojo
{

    /**
     * Each parameter is an optional String under its alias, added to the command only when isSet
     * accepts it.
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
    
    /**
     * Short key A, which the case-sensitive table keeps apart from a for account.
     */
    @Parameter(
    alias = "attribute", readonly = false, required = false
    )
    public String _attribute;
    
    private void setAttribute( final String value )
    {
        _attribute = value;
    }
    
    @Parameter(
    alias = "component", readonly = false, required = false
    )
    protected String _component;
    
    private void setComponent( final String value )
    {
        _component = value;
    }
    
    @Parameter(
    alias = "critical", readonly = false, required = false
    )
    public String _critical;
    
    private void setCritical( final String value )
    {
        _critical = value;
    }
    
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
    
    /**
     * Short key K; any value is passed through as the text of --key.
     */
    @Parameter(
    alias = "key", readonly = false, required = false
    )
    public String _key;
    
    private void setKey( final String value )
    {
        _key = value;
    }
    
    @Parameter(
    alias = "name", readonly = false, required = false
    )
    public String _name;
    
    private void setName( final String value )
    {
        _name = value;
    }
    
    /**
     * Configured as objectName, but run emits it as --object-name, and the table accepts both O
     * and object-name for it.
     */
    @Parameter(
    alias = "objectName", readonly = false, required = false
    )
    public String _objectName;
    
    private void setObjectName( final String value )
    {
        _objectName = value;
    }
    
    /**
     * Short key o, distinct from O for objectName.
     */
    @Parameter(
    alias = "operation", readonly = false, required = false
    )
    public String _operation;
    
    private void setOperation( final String value )
    {
        _operation = value;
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
    alias = "overwrite", readonly = false, required = false
    )
    public String _overwrite;
    
    private void setOverwrite( final String value )
    {
        _overwrite = value;
    }
    
    @Parameter(
    alias = "password", readonly = false, required = false
    )
    public String _password;
    
    private void setPassword( final String value )
    {
        _password = value;
    }
    
    /**
     * Short key U, distinct from u for user.
     */
    @Parameter(
    alias = "unit", readonly = false, required = false
    )
    public String _unit;
    
    private void setUnit( final String value )
    {
        _unit = value;
    }
    
    @Parameter(
    alias = "user", readonly = false, required = false
    )
    public String _user;
    
    private void setUser( final String value )
    {
        _user = value;
    }
    
    /**
     * A flag: only text equal to true, ignoring case, adds --volatile.
     */
    @Parameter(
    alias = "volatile", readonly = false, required = false
    )
    protected String _volatile;
    
    private void setVolatile( final String value )
    {
        _volatile = value;
    }
    
    @Parameter(
    alias = "warning", readonly = false, required = false
    )
    public String _warning;
    
    private void setWarning( final String value )
    {
        _warning = value;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // Validation of the configuration comes before the command is built; the goal name is the
        // command's starting text.
        checkConfiguration();
        
        run("create-jmx-check");
    }

    private void checkConfiguration()
    {
        // Keys are short options stripped of their leading dashes by the greedy regex -*, so -A
        // becomes A and -a becomes a, two different keys.
        final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-A".replaceFirst("-*", ""), "attribute");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        alternateParameterToConfigKeyMap.put("-C".replaceFirst("-*", ""), "critical");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // -? and --? both reduce to ?, so this put overwrites the earlier help entry with the same
        // value.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-K".replaceFirst("-*", ""), "key");
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap.put("-O".replaceFirst("-*", ""), "objectName");
        // A long name goes through the same stripping: -* matches both leading dashes, so the key
        // is object-name; nineteen puts leave eighteen entries because of the ? duplicate.
        alternateParameterToConfigKeyMap.put("--object-name".replaceFirst("-*", ""), "objectName");
        alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "operation");
        alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-U".replaceFirst("-*", ""), "unit");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volatile");
        alternateParameterToConfigKeyMap.put("-W".replaceFirst("-*", ""), "warning");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException
    {
        // Each accepted value goes to mixInArg under its long option, and the returned string
        // replaces command, so options pile up in this fixed order.
        if (isSet(_account) )
        {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_application) )
        {
            command = mixInArg(command, "--application", _application);
        }
        if (isSet(_attribute) )
        {
            command = mixInArg(command, "--attribute", _attribute);
        }
        if (isSet(_component) )
        {
            command = mixInArg(command, "--component", _component);
        }
        if (isSet(_critical) )
        {
            command = mixInArg(command, "--critical", _critical);
        }
        // For a flag, mixInArg gets null in place of a value; isSet is tested first so
        // equalsIgnoreCase only runs on accepted values.
        if (isSet(_help) && _help.equalsIgnoreCase("true") )
        {
            command = mixInArg(command, "--help", null);
        }
        if (isSet(_host) )
        {
            command = mixInArg(command, "--host", _host);
        }
        if (isSet(_key) )
        {
            command = mixInArg(command, "--key", _key);
        }
        if (isSet(_name) )
        {
            command = mixInArg(command, "--name", _name);
        }
        // The long option here is --object-name, not the configuration name objectName.
        if (isSet(_objectName) )
        {
            command = mixInArg(command, "--object-name", _objectName);
        }
        if (isSet(_operation) )
        {
            command = mixInArg(command, "--operation", _operation);
        }
        if (isSet(_output) )
        {
            command = mixInArg(command, "--output", _output);
        }
        // Same flag rule: TRUE or true adds --overwrite, and any other text, such as yes, adds
        // nothing.
        if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true") )
        {
            command = mixInArg(command, "--overwrite", null);
        }
        if (isSet(_password) )
        {
            command = mixInArg(command, "--password", _password);
        }
        if (isSet(_unit) )
        {
            command = mixInArg(command, "--unit", _unit);
        }
        if (isSet(_user) )
        {
            command = mixInArg(command, "--user", _user);
        }
        // Same flag rule for --volatile.
        if (isSet(_volatile) && _volatile.equalsIgnoreCase("true") )
        {
            command = mixInArg(command, "--volatile", null);
        }
        if (isSet(_warning) )
        {
            command = mixInArg(command, "--warning", _warning);
        }
        
        // The override ends by handing the finished string to the parent's run.
        super.run(command);
    }

}
