/*
 * Maven goal display-csr, usable outside a project and marked not thread-safe, that turns its
 * configured parameters into a display-csr console command. Maven fills the fields from the plugin
 * configuration before execute runs. execute first hands a table of short and long option
 * spellings to the inherited unmapped-parameter check. It then calls run, which appends one long
 * option per set field to the command name and passes the finished string to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command display-csr */
@Mojo(name = "display-csr", requiresProject = false, threadSafe = false)
public class DisplayCsrMojo extends AbstractRemoteConsoleCommandMojo {

  /** The account name for the csr */
  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;

  /** The local file name */
  @Parameter(alias = "fileName", readonly = false, required = false)
  public String _fileName;

  /** for help use */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;

  /** The remote management host */
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;

  /** The name of the csr to be displayed */
  @Parameter(alias = "name", readonly = false, required = false)
  public String _name;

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

  private void setFileName(String fileName) {
    this._fileName = fileName;
  }

  private void setHelp(String help) {
    this._help = help;
  }

  private void setHost(String host) {
    this._host = host;
  }

  private void setName(String name) {
    this._name = name;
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
   * Order matters here: the configuration check runs before any command is built, and run receives
   * only the bare command name, adding every option itself.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("display-csr");
  }

  private void checkConfiguration() {
    // Maps each option spelling, stripped of its leading dashes, to the name of the parameter it
    // stands for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    // replaceFirst with the pattern "-*" removes the whole run of leading dashes, so "-a" becomes
    // "a" and "--file-name" becomes "file-name".
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "fileName");
    alternateParameterToConfigKeyMap.put("--file-name".replaceFirst("-*", ""), "fileName");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // Both "-?" and "--?" strip to "?", so this put overwrites the previous entry with the same
    // value and the map holds a single help key.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each mixInArg result replaces command, so the options build up in the order of these checks:
    // account, file name, help, host, name, output, password, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if (isSet(_fileName)) {
      command = mixInArg(command, "--file-name", _fileName);
    }
    // help takes no value: only a set value equal to "true" ignoring case, such as "TRUE", adds
    // --help, while "yes" or "1" adds nothing.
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
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }
    // With only host and name set, mixInArg runs twice, first for --host and then for --name, and
    // that string reaches the inherited run.
    super.run(command);
  }
}
