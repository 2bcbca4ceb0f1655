/*
 * Maven goal list-custom-domain-mappings, usable outside a project and marked not thread-safe,
 * that builds a console command of the same name from its configured parameters. execute first
 * passes a table of option spellings to the inherited unmapped-parameter check, then calls run
 * with the bare command name. run appends a long option for each set field, with help as a
 * value-less flag, and hands the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command list-custom-domain-mappings */
@Mojo(name = "list-custom-domain-mappings", requiresProject = false, threadSafe = false)
public class ListCustomDomainMappingsMojo extends AbstractRemoteConsoleCommandMojo {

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
   * The check runs first, because run passes its finished command directly to super.run.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("list-custom-domain-mappings");
  }

  private void checkConfiguration() {
    // Keys are option spellings stripped of their leading dashes by replaceFirst("-*", ""), so
    // "-a" becomes "a". Values are the parameter names.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // "--?" strips to the same "?" as "-?", so this put leaves a single help key with an unchanged
    // value.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each mixInArg result replaces command, so the options are added in the order account, help,
    // host, output, password, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    // help is a flag: only "true" in any case adds --help, and other set values are ignored.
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
    // With only account and user set, mixInArg runs for --account and then for --user before the
    // string reaches the inherited run.
    super.run(command);
  }
}
