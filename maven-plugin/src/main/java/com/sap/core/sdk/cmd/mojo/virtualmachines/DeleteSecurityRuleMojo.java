package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * This mojo calls the console command delete-security-rule.
 */
@Mojo(name = "delete-security-rule", requiresProject = false, threadSafe = false)
public class DeleteSecurityRuleMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

    @Parameter(alias = "fromPort", readonly = false, required = false)
    public String _fromPort;

    /**
     * adds --help to the console command when set to "true"
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;

    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;

    @Parameter(alias = "name", readonly = false, required = false)
    public String _name;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;

    @Parameter(alias = "sourceId", readonly = false, required = false)
    public String _sourceId;

    @Parameter(alias = "sourceType", readonly = false, required = false)
    public String _sourceType;

    @Parameter(alias = "toPort", readonly = false, required = false)
    public String _toPort;

    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

    @Parameter(alias = "vmId", readonly = false, required = false)
    public String _vmId;

    /**
     * Set account
     * 
     * @param param account parameter to set
     */
    private void setAccount(final String param) {
        _account = param;
    }

    /**
     * Set fromPort
     * 
     * @param param fromPort parameter to set
     */
    private void setFromPort(final String param) {
        _fromPort = param;
    }

    /**
     * Set help
     * 
     * @param param help parameter to set
     */
    private void setHelp(final String param) {
        _help = param;
    }

    /**
     * Set host
     * 
     * @param param host parameter to set
     */
    private void setHost(final String param) {
        _host = param;
    }

    /**
     * Set name
     * 
     * @param param name parameter to set
     */
    private void setName(final String param) {
        _name = param;
    }

    /**
     * Set output
     * 
     * @param param output parameter to set
     */
    private void setOutput(final String param) {
        _output = param;
    }

    /**
     * Set password
     * 
     * @param param password parameter to set
     */
    private void setPassword(final String param) {
        _password = param;
    }

    /**
     * Set sourceId
     * 
     * @param param sourceId parameter to set
     */
    private void setSourceId(final String param) {
        _sourceId = param;
    }

    /**
     * Set sourceType
     * 
     * @param param sourceType parameter to set
     */
    private void setSourceType(final String param) {
        _sourceType = param;
    }

    /**
     * Set toPort
     * 
     * @param param toPort parameter to set
     */
    private void setToPort(final String param) {
        _toPort = param;
    }

    /**
     * Set user
     * 
     * @param param user parameter to set
     */
    private void setUser(final String param) {
        _user = param;
    }

    /**
     * Set vmId
     * 
     * @param param vmId parameter to set
     */
    private void setVmId(final String param) {
        _vmId = param;
    }

    /**
     *
     * @throws MojoExecutionException All kind of problems that occurs during the execution of the requested mojo
     *                                task.
     * @throws MojoFailureException   Problems caused by the user not providing sufficient or incorrect parameter or
     *                                data.
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration check runs before run builds the command line from the fields.
        checkConfiguration();
        // The command name matches the name in the @Mojo annotation.
        run("delete-security-rule");
    }

    /**
     * check that the parameter from the configuration are matching to the console command parameter
     */
    private void checkConfiguration() {
        // Keys are console option names without leading dashes, and values are the @Parameter
        // aliases of this class. For example, "--source-type" becomes "source-type".
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // "-*" matches only the dashes at the start of the string, so "--from-port" becomes
        // "from-port", not "fromport".
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("--from-port".replaceFirst("-*", ""), "fromPort");
        // "-?" and "--?" both reduce to "?". The second put keeps the same value, so help has one
        // entry.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        // In this class "n" stands for name.
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("--source-id".replaceFirst("-*", ""), "sourceId");
        alternateParameterToConfigKeyMap.put("--source-type".replaceFirst("-*", ""), "sourceType");
        alternateParameterToConfigKeyMap.put("--to-port".replaceFirst("-*", ""), "toPort");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        // vmId has four spellings that give three keys. "-i" gives "i", "-id" and "--id" both give
        // "id", and "--vm-id" gives "vm-id". The duplicate "id" is overwritten with the same
        // value.
        alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * create the console command with parameter and execute it
     *
     * @param command Command to execute
     * @throws MojoExecutionException All kind of problems that occurs during the execution of the requested mojo
     *                                task.
     */
    @Override
    protected void run(String command) throws MojoExecutionException {
        // Each check adds its option only when the field passes isSet. The returned string
        // replaces command, so options appear in the order of these checks.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // Port values are passed on as the text given. No number or range check is made here.
        if (isSet(_fromPort)) {
            command = mixInArg(command, "--from-port", _fromPort);
        }
        // Help is a switch with no value. Only "true", in any case, adds --help, and
        // equalsIgnoreCase is reached only when isSet returns true.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if (isSet(_host)) {
            command = mixInArg(command, "--host", _host);
        }
        if (isSet(_name)) {
            command = mixInArg(command, "--name", _name);
        }
        if (isSet(_output)) {
            command = mixInArg(command, "--output", _output);
        }
        if (isSet(_password)) {
            command = mixInArg(command, "--password", _password);
        }
        if (isSet(_sourceId)) {
            command = mixInArg(command, "--source-id", _sourceId);
        }
        if (isSet(_sourceType)) {
            command = mixInArg(command, "--source-type", _sourceType);
        }
        if (isSet(_toPort)) {
            command = mixInArg(command, "--to-port", _toPort);
        }
        if (isSet(_user)) {
            command = mixInArg(command, "--user", _user);
        }
        // However vmId was spelled in the configuration map, the value goes out under --vm-id.
        if (isSet(_vmId)) {
            command = mixInArg(command, "--vm-id", _vmId);
        }
        // The base class receives the command name together with every option mixed in above.
        super.run(command);
    }
}
