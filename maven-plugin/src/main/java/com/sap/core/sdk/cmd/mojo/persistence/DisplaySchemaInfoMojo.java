package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Mojo that runs the display-schema-info console command.
 */
@Mojo(name = "display-schema-info", requiresProject = false, threadSafe = false)
public class DisplaySchemaInfoMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Technical name of the account (tenant) to which you intend to apply the command.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    private void setAccount( String param) {
        this._account = param;
    }


    /**
     * Displays help.
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;
    private void setHelp( String param) {
        this._help = param;
    }


    /**
     * Remote HTTP host to access.
     */
    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;
    private void setHost( String param) {
        this._host = param;
    }


    /**
     * ID of the application or service.
     */
    @Parameter(alias = "id", readonly = false, required = false)
    public String _id;
    private void setId( String param) {
        this._id = param;
    }


    /**
     * Output option passed to the console command.
     */
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;
    private void setOutput( String param) {
        this._output = param;
    }


    /**
     * Password of the user under which you want to execute the command.
     */
    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;
    private void setPassword( String param) {
        this._password = param;
    }


    /**
     * Name of the service for which you want to perform the operation.
     */
    @Parameter(alias = "service", readonly = false, required = false)
    protected String _service;
    private void setService( String param) {
        this._service = param;
    }


    /**
     * Shows all DB components used by the application instead of the high-level information.
     */
    @Parameter(alias = "showComponents", readonly = false, required = false)
    protected String _showComponents;
    private void setShowComponents( String param) {
        this._showComponents = param;
    }


    /**
     * ID of the user under which you want to execute the command.
     */
    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;
    private void setUser( String param) {
        this._user = param;
    }



    /**
     * Configuration is checked before the command string is built. No parameter here is required,
     * so the goal also runs with none set.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run( "display-schema-info" );
    }

    /**
     * Checks the configuration for parameters not accepted by this command, mapping alternate parameter names to their config keys.
     */
    private void checkConfiguration() {
        // The map takes console option names, minus leading dashes, to config keys, so "-h" and
        // "-u" become the keys "h" and "u".
        Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        // Together with the next line, both "-?" and "--?" reduce to "?", leaving one help entry.
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        // output and service are not listed; their config keys match their console names.
        alternateParameterToConfigKeyMap.put( "--show-components".replaceFirst( "-*", "" ), "showComponents" );
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Appends the set parameters to the console command and runs it.
     * @throws MojoExecutionException Throws MojoExecutionException if there was a problem executing the console command.
     */
    @Override
    protected void run( String command ) throws MojoExecutionException {
        // Options are appended in this fixed order, alphabetical by console name.
        if (isSet(_account)) {
            command = mixInArg( command, "--account", _account );
        }
        // Switches go in without a value, and only when the text is "true" in any case. Anything
        // else is dropped silently.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--help", null );
        }
        if (isSet(_host)) {
            command = mixInArg( command, "--host", _host );
        }
        if (isSet(_id)) {
            command = mixInArg( command, "--id", _id );
        }
        if (isSet(_output)) {
            command = mixInArg( command, "--output", _output );
        }
        if (isSet(_password)) {
            command = mixInArg( command, "--password", _password );
        }
        if (isSet(_service)) {
            command = mixInArg( command, "--service", _service );
        }
        // As for help, only "true" adds --show-components; "yes" or "1" do not.
        if (isSet(_showComponents) && _showComponents.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--show-components", null );
        }
        if (isSet(_user)) {
            command = mixInArg( command, "--user", _user );
        }
        // After the reassignments above, command holds the name plus every appended option.
        super.run( command );
    }
}
