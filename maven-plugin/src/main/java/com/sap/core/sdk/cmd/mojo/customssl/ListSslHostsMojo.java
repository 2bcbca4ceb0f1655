/*
 * Maven goal list-ssl-hosts, usable outside a project and marked not thread-safe, that builds a
 * list-ssl-hosts console command from its configured parameters. execute first hands a table of
 * option spellings to the inherited unmapped-parameter check, then calls run with the bare command
 * name. run appends a long option for each set field, with help, supportedCiphers and
 * supportedProtocols as value-less flags, and passes the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command list-ssl-hosts */
@Mojo(name = "list-ssl-hosts", requiresProject = false, threadSafe = false)
public class ListSslHostsMojo extends AbstractRemoteConsoleCommandMojo {

  /** The account name */
  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;

  /** for help use */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;

  /** The remote management host */
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;

  /** The path to the output file for console messages */
  @Parameter(alias = "output", readonly = false, required = false)
  protected String _output;

  /** The remote management/account password */
  @Parameter(alias = "password", readonly = false, required = false)
  public String _password;

  /** Whether to list supported ciphers */
  @Parameter(alias = "supportedCiphers", readonly = false, required = false)
  protected String _supportedCiphers;

  /** Whether to list supported protocols */
  @Parameter(alias = "supportedProtocols", readonly = false, required = false)
  protected String _supportedProtocols;

  /** The user name */
  @Parameter(alias = "user", readonly = false, required = false)
  public String _user;

  private void setAccount(String account) {
    this._account = account;
  }

  private void setHelp(String help) {
    this._help = help;
  }

  private void setHost(String host) {
    this._host = host;
  }

  private void setOutput(String output) {
    this._output = output;
  }

  private void setPassword(String password) {
    this._password = password;
  }

  private void setSupportedCiphers(String supportedCiphers) {
    this._supportedCiphers = supportedCiphers;
  }

  private void setSupportedProtocols(String supportedProtocols) {
    this._supportedProtocols = supportedProtocols;
  }

  private void setUser(String user) {
    this._user = user;
  }

  /**
   * The check runs first, because run hands its finished command straight to super.run.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("list-ssl-hosts");
  }

  private void checkConfiguration() {
    // Keys are option spellings with their leading dashes removed by replaceFirst("-*", ""), and
    // values are the parameter names.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // "--?" strips to the same "?" as "-?", so the map keeps one help key with an unchanged value.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    // In this goal "-s" stands for supportedCiphers and "-t" for supportedProtocols, and each has
    // a long spelling as well, such as "--supported-ciphers", which strips to "supported-ciphers".
    alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "supportedCiphers");
    alternateParameterToConfigKeyMap.put(
        "--supported-ciphers".replaceFirst("-*", ""), "supportedCiphers");
    alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "supportedProtocols");
    alternateParameterToConfigKeyMap.put(
        "--supported-protocols".replaceFirst("-*", ""), "supportedProtocols");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each mixInArg result replaces command, so the options follow the order account, help, host,
    // output, password, supported ciphers, supported protocols, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if (isSet(_help) && _help.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--help", null);
    }
    if (isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    if (isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if (isSet(_password)) {
      command = mixInArg(command, "--password", _password);
    }
    // supportedCiphers is a flag: only "true" ignoring case adds --supported-ciphers, while
    // "false" or "yes" add nothing.
    if (isSet(_supportedCiphers) && _supportedCiphers.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--supported-ciphers", null);
    }
    // supportedProtocols follows the same rule, so both flags can be added together when both are
    // set to "true".
    if (isSet(_supportedProtocols) && _supportedProtocols.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--supported-protocols", null);
    }
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }
    // With host set and both flags set to "true", mixInArg runs for --host, --supported-ciphers
    // and --supported-protocols in that order before the inherited run receives the string.
    super.run(command);
  }
}
