package com.sap.core.sdk.cmd.mojo.passwordstorage;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * <p>
 * Goal which calls the console command 'list-passwords'.
 * </p>
 */
@Mojo(name = "list-passwords", requiresProject = false, threadSafe = false)
public class ListPasswordsMojo extends AbstractConsoleCommandMojo
{
    /**
     * <p>
     * The account, passed as --account.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "account", property = "account", readonly = false, required = false)
    public String _account;

    /**
     * <p>
     * The application, passed as --application.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "application", property = "application", readonly = false, required = false)
    public String _application;

    /**
     * <p>
     * The host, passed as --host.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "host", property = "host", readonly = false, required = false)
    public String _host;

    /**
     * <p>
     * The console output format, passed as --output.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "output", property = "output", readonly = false, required = false)
    protected String _output;

    /**
     * <p>
     * The password, passed as --password.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "password", property = "password", readonly = false, required = false)
    public String _password;

    /**
     * <p>
     * The tenant, passed as --tenant.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "tenant", property = "tenant", readonly = false, required = false)
    protected String _tenant;

    /**
     * <p>
     * The user, passed as --user.<br>
     * [optional]
     * </p>
     */
    @Parameter(alias = "user", property = "user", readonly = false, required = false)
    public String _user;

    /**
     * Sets the account.
     *
     * @param aValue
     *            the account
     */
    private void setAccount(final String aValue)
    {
        // The value is stored without any check. It reaches the command only if isSet accepts it
        // in run.
        _account = aValue;
    }

    /**
     * Sets the application.
     *
     * @param aValue
     *            the application
     */
    private void setApplication(final String aValue)
    {
        _application = aValue;
    }

    /**
     * Sets the host.
     *
     * @param aValue
     *            the host
     */
    private void setHost(final String aValue)
    {
        _host = aValue;
    }

    /**
     * Sets the output format.
     *
     * @param aValue
     *            the output format
     */
    private void setOutput(final String aValue)
    {
        _output = aValue;
    }

    /**
     * Sets the password.
     *
     * @param aValue
     *            the password
     */
    private void setPassword(final String aValue)
    {
        _password = aValue;
    }

    /**
     * Sets the tenant.
     *
     * @param aValue
     *            the tenant
     */
    private void setTenant(final String aValue)
    {
        _tenant = aValue;
    }

    /**
     * Sets the user.
     *
     * @param aValue
     *            the user
     */
    private void setUser(final String aValue)
    {
        _user = aValue;
    }

    /**
     * Calls the command <b>'list-passwords'</b> on the console interface.<br>
     *
     * @throws MojoExecutionException
     *             Failed to execute the console command.
     */
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // The goal name is passed as the console command. The overridden run below adds the
        // configured flags before handing the command to the base class.
        run("list-passwords");
    }

    /**
     * Runs the given command and prepares the parameters for the command execution.
     *
     * @param command
     *            the command to run.
     * @throws MojoExecutionException
     *             if the command fails.
     */
    @Override
    protected void run(String command) throws MojoExecutionException
    {
        // A flag is mixed in only when isSet accepts its field, so an unset parameter adds
        // nothing. Each mixInArg call receives the command as built so far, so the flags follow
        // the order of these checks: account, application, host, output, password, tenant, user.
        // This goal has no --alias flag.
        if (isSet(_account))
        {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_application))
        {
            command = mixInArg(command, "--application", _application);
        }
        if (isSet(_host))
        {
            command = mixInArg(command, "--host", _host);
        }

        // _output and _tenant are protected rather than public, but they are treated like the
        // other fields.
        if (isSet(_output))
        {
            command = mixInArg(command, "--output", _output);
        }

        if (isSet(_password))
        {
            // The password is mixed in like every other flag.
            command = mixInArg(command, "--password", _password);
        }

        if (isSet(_tenant))
        {
            command = mixInArg(command, "--tenant", _tenant);
        }

        if (isSet(_user))
        {
            command = mixInArg(command, "--user", _user);
        }

        // The finished command goes to the base class only after all flags have been mixed in.
        super.run(command);
    }
}
