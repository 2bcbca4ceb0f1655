/*
 * Maven goal that turns its configured options into an unbind-domain-certificate console command.
 * Maven fills the String fields from the aliases in their Parameter annotations. execute first
 * passes checkConfigurationForUnmappedParameters a map from short or alternate option spellings to
 * parameter names. It then calls run, which folds each set field into the command string through
 * mixInArg and passes the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Command for removing a domain certificate from a custom SSL host.
 *
 * @goal unbind-domain-certificate
 *
 */
@Mojo(name = "unbind-domain-certificate", requiresProject = false, threadSafe = false)
public class UnbindDomainCertificateMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account ID.
	 *
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	
	/**
	 * Shows this help message.
	 *
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;
	
	/**
	 * Host/Region URL.
	 *
	 */
	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;
	
	/**
	 * (Optional) Output style.
	 *
	 */
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;
	
	/**
	 * The user password.
	 *
	 */
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;
	
	/**
	 * The SSL host.
	 *
	 */
	@Parameter(alias = "sslHost", readonly = false, required = false)
	public String _sslHost;
	
	/**
	 * The user.
	 *
	 */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;
	/**
	 * Each private setter stores its value unchanged; isSet in run decides later whether the value
	 * is used.
	 */
	@SuppressWarnings("unused")
	private void setAccount(String param) {
		this._account = param;
	}
	@SuppressWarnings("unused")
	private void setHelp(String param) {
		this._help = param;
	}
	@SuppressWarnings("unused")
	private void setHost(String param) {
		this._host = param;
	}
	@SuppressWarnings("unused")
	private void setOutput(String param) {
		this._output = param;
	}
	@SuppressWarnings("unused")
	private void setPassword(String param) {
		this._password = param;
	}
	@SuppressWarnings("unused")
	private void setSslHost(String param) {
		this._sslHost = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param) {
		this._user = param;
	}

	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The mapping check runs before the command is assembled in run.
		checkConfiguration();
		run("unbind-domain-certificate");
	}
	
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with -* greedily strips all leading hyphens at index 0, so "-a" is stored
		// as "a".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		// "--?" also reduces to "?", so this put overwrites the line above with the same value.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*",""), "password");
		// "l" and "ssl-host" (from "--ssl-host") are two keys for the same parameter, sslHost.
		alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*",""), "sslHost");
		alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*",""), "sslHost");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*",""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each branch replaces command with mixInArg's result, so set options are appended in this
		// fixed order; ssl host "s1" alone gives mixInArg("unbind-domain-certificate",
		// "--ssl-host", "s1").
		if ( isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// Help passes null as its value and is added only when the text equals "true" ignoring
		// case; the && reaches equalsIgnoreCase only after isSet returns true.
		if ( isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if ( isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if ( isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
		if ( isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
		if ( isSet(_sslHost)) {
			command = mixInArg(command, "--ssl-host", _sslHost);
		}
		if ( isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// The inherited run receives the extended command, not the bare goal name.
		super.run(command);
	}

}
