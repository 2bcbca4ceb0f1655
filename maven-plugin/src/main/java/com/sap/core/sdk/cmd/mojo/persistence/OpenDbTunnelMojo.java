/*
 * Builds and runs the open-db-tunnel console command, through the remote console command base
 * class, from optional Maven parameters for account, host, credentials, tunnel id, port, service,
 * timeout and output. execute first checks the configuration, giving the inherited
 * checkConfigurationForUnmappedParameters a map from short and long option names to parameter
 * names, then calls the overridden run. run appends one option for each set field through
 * mixInArg, in the order the fields are declared, and passes the result to the superclass run.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "open-db-tunnel", requiresProject = false, threadSafe = false)
public class OpenDbTunnelMojo extends AbstractRemoteConsoleCommandMojo {

  @Parameter(alias = "account", property = "account", readonly = false, required = false)
  public String _account;

  /**
   * Only the text true, ignoring case, turns on --background; any other set value is dropped
   * without error.
   */
  @Parameter(alias = "background", property = "background", readonly = false, required = false)
  public String _background;

  @Parameter(alias = "host", property = "host", readonly = false, required = false)
  public String _host;

  @Parameter(alias = "id", property = "id", readonly = false, required = false)
  public String _id;

  @Parameter(alias = "jmxPort", property = "jmxPort", readonly = false, required = false)
  protected String _jmxPort;

  @Parameter(alias = "output", property = "output", readonly = false, required = false)
  protected String _output;

  @Parameter(alias = "password", property = "password", readonly = false, required = false)
  public String _password;

  @Parameter(alias = "service", property = "service", readonly = false, required = false)
  protected String _service;

  @Parameter(alias = "timeout", property = "timeout", readonly = false, required = false)
  protected String _timeout;

  @Parameter(alias = "user", property = "user", readonly = false, required = false)
  public String _user;

  private void setAccount(String param) {
    _account = param;
  }

  private void setBackground(String param) {
    _background = param;
  }

  private void setHost(String param) {
    _host = param;
  }

  private void setId(String param) {
    _id = param;
  }

  private void setJmxPort(String param) {
    _jmxPort = param;
  }

  private void setOutput(String param) {
    _output = param;
  }

  private void setPassword(String param) {
    _password = param;
  }

  private void setService(String param) {
    _service = param;
  }

  private void setTimeout(String param) {
    _timeout = param;
  }

  private void setUser(String param) {
    _user = param;
  }

  @Override
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("open-db-tunnel");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    // The -* regex removes leading dashes, so -a becomes a and --jmx-port becomes jmx-port; each
    // key points to its parameter name, for example a to account.
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
    alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    // background, output, service and timeout get no entry, so only the six listed option names
    // are mapped to parameters.
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {

    // Each field is checked on its own, so any mix of set parameters yields the matching options,
    // and unset ones leave the command untouched.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if (isSet(_background) && _background.equalsIgnoreCase("true")) {
      // null is passed as the value here, while every other option below passes its field's text.
      command = mixInArg(command, "--background", null);
    }
    if (isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    if (isSet(_id)) {
      command = mixInArg(command, "--id", _id);
    }
    if (isSet(_jmxPort)) {
      command = mixInArg(command, "--jmx-port", _jmxPort);
    }
    if (isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if (isSet(_password)) {
      command = mixInArg(command, "--password", _password);
    }
    if (isSet(_service)) {
      command = mixInArg(command, "--service", _service);
    }
    if (isSet(_timeout)) {
      command = mixInArg(command, "--timeout", _timeout);
    }
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }

    super.run(command);
  }

}
