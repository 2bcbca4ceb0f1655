/*
 * Runs the delete-ecm-repository console command, built from goal parameters. Maven injects values
 * into the fields and then calls execute, which sends the goal name through run. run adds a valued
 * option for each field that passes isSet and forwards the result to the inherited run. The silent
 * parameter is the one exception: it is treated as a switch rather than copied as text.
 */
package com.sap.core.sdk.cmd.mojo.documentserviceecm;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * The goal needs no enclosing project, and threadSafe = false makes Maven warn if it is used in a
 * parallel build.
 */
@Mojo(name = "delete-ecm-repository", requiresProject = false, threadSafe = false)
public class DeleteEcmRepositoryMojo extends AbstractConsoleCommandMojo {
    @Parameter (alias="account", property = "account", readonly = false, required = false)
    public String _account;

    @Parameter (alias="host", property = "host", readonly = false, required = false)
    public String _host;

    @Parameter (alias="key", property = "key", readonly = false, required = false)
    public String _key;

    @Parameter (alias="name", property = "name", readonly = false, required = false)
    public String _name;

    @Parameter (alias="output", property = "output", readonly = false, required = false)
    protected String _output;

    @Parameter (alias="password", property = "password", readonly = false, required = false)
    public String _password;

    @Parameter (alias="service", property = "service", readonly = false, required = false)
    protected String _service;

    /**
     * The parameter is a String rather than a boolean, so Maven accepts any text here, and run
     * alone decides what counts as true.
     */
    @Parameter (alias="silent", property = "silent", readonly = false, required = false)
    protected String _silent;

    @Parameter (alias="tenant", property = "tenant", readonly = false, required = false)
    public String _tenant;

    @Parameter (alias="tunnel", property = "tunnel", readonly = false, required = false)
    protected String _tunnel;

    @Parameter (alias="user", property = "user", readonly = false, required = false)
    public String _user;

    private void setAccount(String p_account) {
        _account = p_account;
    }

    private void setHost(String p_host) {
        _host = p_host;
    }

    private void setKey(String p_key) {
        _key = p_key;
    }

    private void setName(String p_name) {
        _name = p_name;
    }

    private void setOutput(String p_output) {
        _output = p_output;
    }

    private void setPassword(String p_password) {
        _password = p_password;
    }

    private void setService(String p_service) {
        _service = p_service;
    }

    private void setSilent(String p_silent) {
        _silent = p_silent;
    }

    private void setTenant(String p_tenant) {
        _tenant = p_tenant;
    }

    private void setTunnel(String p_tunnel) {
        _tunnel = p_tunnel;
    }

    private void setUser(String p_user) {
        _user = p_user;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The string passed in must stay equal to the @Mojo name, because run starts the command
        // line from it.
        run("delete-ecm-repository");
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        if (isSet(_account)) command = mixInArg(command, "--account", _account);
        if (isSet(_host)) command = mixInArg(command, "--host", _host);
        if (isSet(_key)) command = mixInArg(command, "--key", _key);
        if (isSet(_name)) command = mixInArg(command, "--name", _name);
        if (isSet(_output)) command = mixInArg(command, "--output", _output);
        if (isSet(_password)) command = mixInArg(command, "--password", _password);
        if (isSet(_service)) command = mixInArg(command, "--service", _service);
        // The flag is added only when the text is "true" in any letter case, such as "TRUE". A
        // value such as "yes" or "false" leaves it out. A null value is passed, so no text from
        // _silent follows the flag.
        if (isSet(_silent) && _silent.equalsIgnoreCase("true")) command = mixInArg(command, "--silent" , null);
        if (isSet(_tenant)) command = mixInArg(command, "--tenant", _tenant);
        if (isSet(_tunnel)) command = mixInArg(command, "--tunnel", _tunnel);
        if (isSet(_user)) command = mixInArg(command, "--user", _user);
        // Control passes to the superclass with the complete command, and a MojoExecutionException
        // from it is not handled here.
        super.run(command);
    }
}
