/*
 * Maven goal list-cas, usable outside a project and marked not thread-safe, that builds a list-cas
 * console command from its configured parameters. Maven fills the fields before execute runs.
 * execute first passes a table of option spellings to the inherited unmapped-parameter check, then
 * calls run with the command name. run appends the long option of each set field, treating all and
 * help as value-less flags, and hands the string to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command list-cas */
@Mojo(name = "list-cas", requiresProject = false, threadSafe = false)
public class ListCasMojo extends AbstractRemoteConsoleCommandMojo {

  /** The account name */
  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;

  /** Whether to list all cas */
  @Parameter(alias = "all", readonly = false, required = false)
  public String _all;

  /** The ca bundle name */
  @Parameter(alias = "bundle", readonly = false, required = false)
  public String _bundle;

  /** The local file name */
  @Parameter(alias = "fileName", readonly = false, required = false)
  public String _fileName;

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

  private void setAll(String all) {
    this._all = all;
  }

  private void setBundle(String bundle) {
    this._bundle = bundle;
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
   * The configuration check must finish before run builds the command, since run passes it
   * straight on to super.run.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("list-cas");
  }

  private void checkConfiguration() {
    // Maps dash-stripped option spellings to the parameter names they stand for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    // replaceFirst with "-*" strips the leading dashes, so "-f" becomes "f" and "--file-name"
    // becomes "file-name", and both map to fileName.
    alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "fileName");
    alternateParameterToConfigKeyMap.put("--file-name".replaceFirst("-*", ""), "fileName");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // "--?" strips to the same "?" as "-?" on the previous line, so this put keeps the single help
    // entry with the same value.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each set field adds its long option, and the mixInArg result replaces command, so the order
    // is account, all, bundle, file name, help, host, output, password, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    // all carries no value: only "true" ignoring case adds --all, while any other set text, such
    // as "yes", adds nothing.
    if (isSet(_all) && _all.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--all", null);
    }
    if (isSet(_bundle)) {
      command = mixInArg(command, "--bundle", _bundle);
    }
    if (isSet(_fileName)) {
      command = mixInArg(command, "--file-name", _fileName);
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
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }
    // With only bundle and host set, mixInArg runs for --bundle and then for --host before the
    // string reaches the inherited run.
    super.run(command);
  }
}
