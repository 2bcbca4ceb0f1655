/*
 * Defines the Maven goal "delete-ssl-host", which turns its configured parameters into a remote
 * console command of that name. execute builds a short-name map and runs the inherited
 * unmapped-parameter check. It then calls the overridden run with the bare command name. run adds
 * an option for each set field and hands the command to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(
    name = "delete-ssl-host", 
    requiresProject = false, 
    threadSafe = false)
public class DeleteSslHostMojo extends AbstractRemoteConsoleCommandMojo {

  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;
  
  /**
   * Only the text "true", in any case, adds the bare --help option.
   */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;
  
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;
  
  /**
   * Sent as --name when set; -n is its short form.
   */
  @Parameter(alias = "name", readonly = false, required = false)
  public String _name;
  
  @Parameter(alias = "output", readonly = false, required = false)
  protected String _output;
  
  @Parameter(alias = "password", readonly = false, required = false)
  public String _password;
  
  @Parameter(alias = "user", readonly = false, required = false)
  public String _user;
  
  
  private void setAccount(final String param) {
    _account = param;
  }
  
  private void setHelp(final String param) {
    _help = param;
  }
  
  private void setHost(final String param) {
    _host = param;
  }
  
  private void setName(final String param) {
    _name = param;
  }
  
  private void setOutput(final String param) {
    _output = param;
  }
  
  private void setPassword(final String param) {
    _password = param;
  }
  private void setUser(final String param) {
    _user = param;
  }
  
  
  @Override
  public void execute() throws MojoExecutionException, MojoFailureException {
    // The check runs before run assembles and sends the command.
    checkConfiguration();
    run("delete-ssl-host");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    
    // Leading dashes are stripped by "-*", so "-h" becomes "h" and both help forms become "?".
    // Output has no short form.
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }
  

  @Override
  protected void run(String command) throws MojoExecutionException {
    // command is rebuilt through mixInArg once per set field, so option order follows these
    // checks; for example, with only name set, just --name follows the command name.
    if(isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if(isSet(_help) && _help.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--help", null);
    }
    if(isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    if(isSet(_name)) {
      command = mixInArg(command, "--name", _name);
    }
    if(isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if(isSet(_password)) {
      command = mixInArg(command, "--password", _password);
    }
    if(isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }

    // Sends the finished command through the inherited run.
    super.run(command);
  }
}
