/*
 * Maven goal list-domain-certificates, usable outside a project and marked not thread-safe, that
 * builds a console command of that name from its configured parameters. execute hands a table of
 * dash-stripped option spellings to the inherited unmapped-parameter check, then calls run with
 * the command name. run appends a long option for each set field, with help as a value-less flag,
 * and passes the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command list-domain-certificates */
@Mojo(name = "list-domain-certificates", requiresProject = false, threadSafe = false)
public class ListDomainCertificatesMojo extends AbstractRemoteConsoleCommandMojo {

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

  private void setUser(String user) {
    this._user = user;
  }

  /**
   * The configuration check comes before the command is built, because run hands its result
   * straight to super.run.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("list-domain-certificates");
  }

  private void checkConfiguration() {
    // Maps option spellings without leading dashes to parameter names; replaceFirst("-*", "")
    // turns "-h" into "h".
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // "--?" and "-?" both strip to "?", so this put overwrites the help entry with the same value
    // and only one key remains.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each mixInArg result replaces command, so the options are added in the fixed order account,
    // help, host, output, password, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    // Only a set help value equal to "true" ignoring case, such as "TRUE", adds the value-less
    // --help option.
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
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }
    // With only host and password set, mixInArg runs for --host and then for --password before the
    // inherited run receives the string.
    super.run(command);
  }
}
