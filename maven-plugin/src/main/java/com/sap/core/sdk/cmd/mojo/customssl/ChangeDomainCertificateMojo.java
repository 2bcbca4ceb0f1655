/*
 * Defines the Maven goal "change-domain-certificate", which sends its configured parameters to a
 * remote console command of that name. execute builds a map from dash-stripped short option names
 * to configuration keys and has the inherited check examine it. It then starts run with the bare
 * command name. run extends that name with one option per set field and passes the final string to
 * the inherited run.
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
    name = "change-domain-certificate", 
    requiresProject = false, 
    threadSafe = false)
public class ChangeDomainCertificateMojo extends AbstractRemoteConsoleCommandMojo {

  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;
  
  /**
   * Optional; when unset, no --certificate option is added.
   */
  @Parameter(alias = "certificate", readonly = false, required = false)
  public String _certificate;
  
  /**
   * Read as a switch: --help is added with a null value only when the text equals "true" in any
   * case.
   */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;
  
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;
  
  @Parameter(alias = "output", readonly = false, required = false)
  protected String _output;
  
  @Parameter(alias = "password", readonly = false, required = false)
  public String _password;
  
  /**
   * Aliased as sslHost in the configuration but emitted as --ssl-host; both -l and --ssl-host map
   * to it.
   */
  @Parameter(alias = "sslHost", readonly = false, required = false)
  public String _sslHost;
  
  @Parameter(alias = "user", readonly = false, required = false)
  public String _user;
  
  
  private void setAccount(final String param) {
    _account = param;
  }
  
  private void setCertificate(final String param) {
    _certificate = param;
  }
  private void setHelp(final String param) {
    _help = param;
  }
  
  private void setHost(final String param) {
    _host = param;
  }
  
  private void setOutput(final String param) {
    _output = param;
  }
  
  private void setPassword(final String param) {
    _password = param;
  }
  
  private void setSslHost(final String param) {
    _sslHost = param;
  }
  
  private void setUser(final String param) {
    _user = param;
  }
  
  
  @Override
  public void execute() throws MojoExecutionException, MojoFailureException {
    // Validation precedes command building, so a rejected configuration never reaches run.
    checkConfiguration();
    run("change-domain-certificate");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    
    // "-*" matches the dashes at the start, so "-a" gives "a" and "--ssl-host" gives "ssl-host".
    // "-?" and "--?" collapse to the same key "?", and the later put just stores help again.
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "certificate");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
    alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }
  

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Options are appended in the order of these checks, each by reassigning command to the string
    // mixInArg returns. For example, with only account and user set, exactly two options follow
    // the command name, account first.
    if(isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if(isSet(_certificate)) {
      command = mixInArg(command, "--certificate", _certificate);
    }
    if(isSet(_help) && _help.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--help", null);
    }
    if(isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    if(isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if(isSet(_password)) {
      command = mixInArg(command, "--password", _password);
    }
    if(isSet(_sslHost)) {
      command = mixInArg(command, "--ssl-host", _sslHost);
    }
    if(isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }

    // Hands the finished command to the inherited run.
    super.run(command);
  }
}
