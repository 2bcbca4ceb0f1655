/*
 * Runs the remote console command "copy-db-hana-certificates" as a Maven goal whose settings all
 * arrive as optional parameters. execute first hands a table of short option names to the parent's
 * check for unmapped parameters, then calls run with the goal name as the base command. run
 * appends a long flag for each parameter that isSet accepts and passes the finished string to the
 * parent class. The parameter fields are the only state, read once while the command is built.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Copy HANA database certificates
 */
@Mojo (
        name = "copy-db-hana-certificates",
        requiresProject = false,
        threadSafe = false
)
public class CopyDbHanaCertificatesMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter( alias = "account", readonly = false, required = false )
    public String _account;

    @Parameter( alias = "dbPassword", readonly = false, required = false )
    public String _dbPassword;

    @Parameter( alias = "dbUser", readonly = false, required = false )
    public String _dbUser;

    // Kept as text rather than a boolean; run adds --help only when this holds "true" in any
    // letter case.
    @Parameter( alias = "help", readonly = false, required = false )
    protected String _help;

    @Parameter( alias = "host", readonly = false, required = false )
    public String _host;

    @Parameter( alias = "id", readonly = false, required = false )
    public String _id;

    // Output and service have no short alias in checkConfiguration, so only their long flags are
    // ever produced.
    @Parameter( alias = "output", readonly = false, required = false )
    protected String _output;

    @Parameter( alias = "password", readonly = false, required = false )
    public String _password;

    @Parameter( alias = "service", readonly = false, required = false )
    protected String _service;

    @Parameter( alias = "user", readonly = false, required = false )
    public String _user;

    private void setAccount(String value) {
        this._account = value;
    }

    private void setDbPassword(String value) {
        this._dbPassword = value;
    }

    private void setDbUser(String value) {
        this._dbUser = value;
    }

    private void setHelp(String value) {
        this._help = value;
    }

    private void setHost(String value) {
        this._host = value;
    }

    private void setId(String value) {
        this._id = value;
    }

    private void setOutput(String value) {
        this._output = value;
    }

    private void setPassword(String value) {
        this._password = value;
    }

    private void setService(String value) {
        this._service = value;
    }

    private void setUser(String value) {
        this._user = value;
    }

    /**
     * Checks the configuration and calls validation for unmapped parameters. Then
     * runs the mojo implementation
     * @throws MojoExecutionException execution error
     * @throws MojoFailureException failure
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The check runs before any part of the command is built, so the parent sees the alias
        // table before execution.
        checkConfiguration();
        // The goal name is the starting command; run grows it flag by flag.
        this.run("copy-db-hana-certificates");
    }

    /**
     * Checks whether all parameters have been mapped.
     * The mapping is in the form [alternate parameter name, configuration key]
     */
    private void checkConfiguration() {
        // Keys are alternate option names with leading dashes removed; values are configuration
        // keys.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();

        // The pattern "-*" matches the run of dashes at the start of the string, so "-a" becomes
        // "a" and "--db-password" becomes "db-password".
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        alternateParameterToConfigKeyMap.put( "--db-password".replaceFirst( "-*", "" ), "dbPassword" );
        alternateParameterToConfigKeyMap.put( "--db-user".replaceFirst( "-*", "" ), "dbUser" );
        // "-?" and "--?" both reduce to "?", so the second put overwrites this entry with the same
        // value "help".
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        // Here "h" stands for host, not help; help is reached only through "?".
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

        // The parent receives every alias built above; output and service have none.
        this.checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Appends the set parameters to the command, then runs it via the parent class
     * @param command the command to execute (full)
     * @throws MojoExecutionException execution error
     */
    @Override
    protected void run(String command) throws MojoExecutionException {
        // add all set parameters to the call
        if( isSet( this._account ) == true ) {
            // mixInArg returns the extended command and the result replaces command, so each later
            // flag builds on the earlier ones and flags follow this fixed field order.
            command = mixInArg(command, "--account", this._account);
        }
        if( isSet( this._dbPassword ) == true ) {
            command = mixInArg(command, "--db-password", this._dbPassword);
        }
        if( isSet( this._dbUser ) == true ) {
            command = mixInArg(command, "--db-user", this._dbUser);
        }
        if( isSet( this._help ) == true ) {
            // A set value such as "false" or "yes" adds nothing; "TRUE" adds --help with a null
            // value, since the flag takes no argument.
            if( this._help.equalsIgnoreCase( "true" ) ) {
                command = mixInArg(command, "--help", null);
            }
        }
        if( isSet( this._host ) == true ) {
            command = mixInArg(command, "--host", this._host);
        }
        if( isSet( this._id ) == true ) {
            command = mixInArg(command, "--id", this._id);
        }
        if( isSet( this._output ) == true ) {
            command = mixInArg(command, "--output", this._output);
        }
        // The password is appended like every other value; run applies no masking of its own.
        if( isSet( this._password ) == true ) {
            command = mixInArg(command, "--password", this._password);
        }
        if( isSet( this._service ) == true ) {
            command = mixInArg(command, "--service", this._service);
        }
        if( isSet( this._user ) == true ) {
            // User is the last flag added before the full string goes to the parent's run.
            command = mixInArg(command, "--user", this._user);
        }
        // call command at parent class
        super.run(command);
    }
}
