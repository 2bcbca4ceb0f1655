package com.sap.core.sdk.cmd.mojo.documentservice;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Display an ECM repository.
 *
 */
@Mojo(name = "display-ecm-repository", requiresProject = false, threadSafe = false)
public class DisplayEcmRepositoryMojo extends AbstractRemoteConsoleCommandMojo {

    /**
	 * The parameter '--account'.
	 * <p>
	 * Value should be the subaccount name.
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
	 * The parameter '--help'.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

    /**
	 * The parameter '--host'.
	 * <p>
	 * Value should be a valid host name (for example 'api.hana.ondemand.com')
	 */
	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

    /**
	 * The parameter '--name'.
	 * <p>
	 * Value should be the name of the ECM service instance.
	 */
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

    /**
	 * The parameter '--output'.
	 * <p>
	 * Value should be the output format.
	 */
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

    /**
	 * The parameter '--password'.
	 * <p>
	 * Value should be the password of the user.
	 */
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

    /**
	 * The parameter '--service'.
	 * <p>
	 * Value should be the URL to be addressed, may include variables like {account} to be replaced with values from the SDK configuration.
	 */
	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

    /**
	 * The parameter '--tenant'.
	 * <p>
	 * Value should be the business application ID of the tenant.
	 */
	@Parameter(alias = "tenant", readonly = false, required = false)
	public String _tenant;

    /**
	 * The parameter '--tunnel'.
	 * <p>
	 * Value should be the 'Cloud Connector' location ID.
	 */
	@Parameter(alias = "tunnel", readonly = false, required = false)
	protected String _tunnel;

    /**
	 * The parameter '--user'.
	 * <p>
	 * Value should be the user name.
	 */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccount(String aValue) {
		_account= aValue;
	}

	private void setHelp(String aValue) {
		_help= aValue;
	}

	private void setHost(String aValue) {
		_host= aValue;
	}

	private void setName(String aValue) {
		_name= aValue;
	}

	private void setOutput(String aValue) {
		_output= aValue;
	}

	private void setPassword(String aValue) {
		_password= aValue;
	}

	private void setService(String aValue) {
		_service= aValue;
	}

	private void setTenant(String aValue) {
		_tenant= aValue;
	}

	private void setTunnel(String aValue) {
		_tunnel= aValue;
	}

	private void setUser(String aValue) {
		_user= aValue;
	}

    /**
     * Entry point.
     *
     * @throws org.apache.maven.plugin.MojoExecutionException
     * @throws org.apache.maven.plugin.MojoFailureException
    */
    public void execute() throws MojoExecutionException, MojoFailureException {
        // Warnings about unmapped parameters are printed before the remote command is built and
        // run, so they appear ahead of any output from the command.
        checkConfiguration();
        // The literal is the console subcommand name and matches the goal name in the @Mojo
        // annotation; run() appends the set flags to it.
        run("display-ecm-repository");
    }

	/**
	 * Will print warnings for parameters that do not appear in this mojo.
	 */
	private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
        // replaceFirst with the regex "-*" strips only the leading run of dashes, so "-a" becomes
        // the key "a"; a dash later in the name is kept.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // "-?" and "--?" both reduce to "?", so the second put replaces the first with the same
        // value "help", and the map keeps one entry for both spellings.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        // Keys are short option names without dashes, and values are the parameter aliases they
        // stand for; output, service and tunnel have no short form in this map.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

    /**
     * Run sub command 'display-ecm-repository'.
     *
     * @param aCommand
     * @throws org.apache.maven.plugin.MojoExecutionException
     */
    @Override
    protected void run(String aCommand) throws MojoExecutionException {
        // mixInArg is applied in the order of these checks, each time to the string built so far.
        if(isSet(_account)) {
            aCommand= mixInArg(aCommand, "--account", _account);
        }
        // Help is a bare flag passed with a null value, and only when the parameter reads "true"
        // in any letter case; "false" or any other text leaves it out.
        if(isSet(_help) && _help.equalsIgnoreCase("true")) {
            aCommand= mixInArg(aCommand, "--help", null);
        }
        if(isSet(_host)) {
            aCommand= mixInArg(aCommand, "--host", _host);
        }
        if(isSet(_name)) {
            aCommand= mixInArg(aCommand, "--name", _name);
        }
        if(isSet(_output)) {
            aCommand= mixInArg(aCommand, "--output", _output);
        }
        if(isSet(_password)) {
            aCommand= mixInArg(aCommand, "--password", _password);
        }
        if(isSet(_service)) {
            aCommand= mixInArg(aCommand, "--service", _service);
        }
        if(isSet(_tenant)) {
            aCommand= mixInArg(aCommand, "--tenant", _tenant);
        }
        if(isSet(_tunnel)) {
            aCommand= mixInArg(aCommand, "--tunnel", _tunnel);
        }
        if(isSet(_user)) {
            aCommand= mixInArg(aCommand, "--user", _user);
        }
        // The base class receives the subcommand name with every set flag mixed in.
        super.run(aCommand);
    }

}
