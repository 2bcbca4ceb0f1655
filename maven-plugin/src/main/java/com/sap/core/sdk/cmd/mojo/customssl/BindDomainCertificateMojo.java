/*
 * Defines the Maven goal "bind-domain-certificate", which forwards its configured parameters to a
 * remote console command of that name. execute builds a map from dash-stripped short option names
 * to configuration keys and passes it to the inherited check. It then calls the overridden run
 * with the bare command name. run appends an option for each field that is set and passes the
 * result to the inherited run.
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
    name = "bind-domain-certificate", 
    requiresProject = false, 
    threadSafe = false)
public class BindDomainCertificateMojo extends AbstractRemoteConsoleCommandMojo {

  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;
  
  /**
   * Not marked required, so the goal runs without it and --certificate is simply left out.
   */
  @Parameter(alias = "certificate", readonly = false, required = false)
  public String _certificate;
  
  /**
   * Only a value of "true", ignoring case, adds the bare --help option.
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
   * Configured under the alias sslHost but sent as --ssl-host, and reachable by the short forms -l
   * and --ssl-host.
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
    // The check must come first; run only builds and sends the command.
    checkConfiguration();
    run("bind-domain-certificate");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    
    // replaceFirst with "-*" removes only the leading run of dashes: "-c" gives "c", "--ssl-host"
    // gives "ssl-host" with its inner dash kept, and "-?" and "--?" both give "?". Here -l means
    // sslHost, not a location.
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
    // Each present field reassigns command through mixInArg, so options follow the order of these
    // checks. A null or unset field contributes nothing.
    if(isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if(isSet(_certificate)) {
      command = mixInArg(command, "--certificate", _certificate);
    }
    // isSet is tested first, so equalsIgnoreCase is reached only for a value that passed that
    // test.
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

    // Sends the assembled command through the inherited run.
    super.run(command);
  }
}
