/*
 * Defines the Maven goal "add-ca", which turns its configured parameters into a remote console
 * command of the same name. execute first builds a table of short option names and passes it to
 * the inherited unmapped-parameter check. It then calls the overridden run with the bare command
 * name. run appends one option per set field and hands the finished command to the inherited run.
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
    name = "add-ca", 
    requiresProject = false, 
    threadSafe = false)
public class AddCaMojo extends AbstractRemoteConsoleCommandMojo {

  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;
  
  /**
   * Maven stops the build before execute when this required parameter is not configured.
   */
  @Parameter(alias = "bundle", readonly = false, required = true)
  public String _bundle;
  
  /**
   * Acts as a flag: only the text "true", in any letter case, adds --help, which is passed with a
   * null value; any other text is ignored.
   */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;
  
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;
  
  /**
   * Required like the bundle. The short form -l maps to this key in checkConfiguration.
   */
  @Parameter(alias = "location", readonly = false, required = true)
  public String _location;
  
  @Parameter(alias = "output", readonly = false, required = false)
  protected String _output;
  
  @Parameter(alias = "password", readonly = false, required = false)
  public String _password;
  
  @Parameter(alias = "user", readonly = false, required = false)
  public String _user;
  
  
  
  private void setAccount(final String param) {
    _account = param;
  }
  
  private void setBundle(final String param) {
    _bundle = param;
  }
  private void setHelp(final String param) {
    _help = param;
  }
  
  private void setHost(final String param) {
    _host = param;
  }
  
  private void setLocation(final String param) {
    _location = param;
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
    // Runs before run so the configuration check happens before any command text is built.
    checkConfiguration();
    run("add-ca");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    
    // The regex "-*" strips the leading dashes, so "-a" becomes key "a", and both "-?" and "--?"
    // become "?". The second help put only rewrites the same entry. Bundle and output get no short
    // form.
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }
  

  @Override
  protected void run(String command) throws MojoExecutionException {
    // command is reassigned to mixInArg's result for each set field, so options appear in the
    // order of these checks; unset fields add nothing.
    if(isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if(isSet(_bundle)) {
      command = mixInArg(command, "--bundle", _bundle);
    }
    if(isSet(_help) && _help.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--help", null);
    }
    if(isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    if(isSet(_location)) {
      command = mixInArg(command, "--location", _location);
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

    // Receives the command name plus every appended option.
    super.run(command);
  }
}
