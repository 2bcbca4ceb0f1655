/*
 * Runs the edit-ecm-repository console command from Maven goal parameters. Maven fills the fields
 * from POM configuration or -D properties and then calls execute. execute passes the goal name to
 * run. run adds one option per field that passes isSet and then delegates to the inherited run.
 * Besides the fields shared with the other repository goals, it carries newkey and newname, which
 * are sent alongside the existing key and name.
 */
package com.sap.core.sdk.cmd.mojo.documentserviceecm;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * The goal runs outside a project because requiresProject is false, and threadSafe = false makes
 * Maven warn in parallel builds.
 */
@Mojo(name = "edit-ecm-repository", requiresProject = false, threadSafe = false)
public class EditEcmRepositoryMojo extends AbstractConsoleCommandMojo {
    @Parameter (alias="account", property = "account", readonly = false, required = false)
    public String _account;

    @Parameter (alias="host", property = "host", readonly = false, required = false)
    public String _host;

    @Parameter (alias="key", property = "key", readonly = false, required = false)
    public String _key;

    @Parameter (alias="name", property = "name", readonly = false, required = false)
    public String _name;

    /**
     * The property and the console flag are both spelled newkey, without a hyphen, unlike the
     * virusScan and --virus-scan pair below.
     */
    @Parameter (alias="newkey", property = "newkey", readonly = false, required = false)
    public String _newkey;

    /**
     * The newname parameter is forwarded as --newname next to --name, so both the current and the
     * new value can appear in one command.
     */
    @Parameter (alias="newname", property = "newname", readonly = false, required = false)
    public String _newname;

    @Parameter (alias="output", property = "output", readonly = false, required = false)
    protected String _output;

    @Parameter (alias="password", property = "password", readonly = false, required = false)
    public String _password;

    @Parameter (alias="service", property = "service", readonly = false, required = false)
    protected String _service;

    @Parameter (alias="tenant", property = "tenant", readonly = false, required = false)
    public String _tenant;

    @Parameter (alias="tunnel", property = "tunnel", readonly = false, required = false)
    protected String _tunnel;

    @Parameter (alias="user", property = "user", readonly = false, required = false)
    public String _user;

    /**
     * The value is sent as --virus-scan, in hyphenated form, and no check is made on its text.
     */
    @Parameter (alias="virusScan", property = "virusScan", readonly = false, required = false)
    public String _virusScan;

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

    private void setNewkey(String p_newkey) {
        _newkey = p_newkey;
    }

    private void setNewname(String p_newname) {
        _newname = p_newname;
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

    private void setTenant(String p_tenant) {
        _tenant = p_tenant;
    }

    private void setTunnel(String p_tunnel) {
        _tunnel = p_tunnel;
    }

    private void setUser(String p_user) {
        _user = p_user;
    }

    private void setVirusScan(String p_virusScan) {
        _virusScan = p_virusScan;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // This literal is the base of the command that run builds, so it has to match the @Mojo
        // name.
        run("edit-ecm-repository");
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        if (isSet(_account)) command = mixInArg(command, "--account", _account);
        if (isSet(_host)) command = mixInArg(command, "--host", _host);
        if (isSet(_key)) command = mixInArg(command, "--key", _key);
        if (isSet(_name)) command = mixInArg(command, "--name", _name);
        if (isSet(_newkey)) command = mixInArg(command, "--newkey", _newkey);
        if (isSet(_newname)) command = mixInArg(command, "--newname", _newname);
        if (isSet(_output)) command = mixInArg(command, "--output", _output);
        if (isSet(_password)) command = mixInArg(command, "--password", _password);
        if (isSet(_service)) command = mixInArg(command, "--service", _service);
        if (isSet(_tenant)) command = mixInArg(command, "--tenant", _tenant);
        if (isSet(_tunnel)) command = mixInArg(command, "--tunnel", _tunnel);
        if (isSet(_user)) command = mixInArg(command, "--user", _user);
        if (isSet(_virusScan)) command = mixInArg(command, "--virus-scan", _virusScan);
        // The finished command is executed by the superclass, and any MojoExecutionException it
        // raises propagates unchanged.
        super.run(command);
    }
}
