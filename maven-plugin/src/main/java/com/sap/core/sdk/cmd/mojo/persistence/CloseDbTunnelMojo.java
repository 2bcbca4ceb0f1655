/*
 * Builds and runs the close-db-tunnel console command from optional Maven parameters. execute
 * first passes a map of the command's dash-prefixed option names to the inherited
 * checkConfigurationForUnmappedParameters. It then calls the overridden run, which appends one
 * option for each set field through mixInArg in a fixed order. run finally hands the finished
 * command string to the superclass run.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "close-db-tunnel", requiresProject = false, threadSafe = false)
public class CloseDbTunnelMojo extends AbstractConsoleCommandMojo {

  /**
   * Treated as a switch: only the text true, in any case such as TRUE, adds --all, while false or
   * yes add nothing.
   */
  @Parameter(alias = "all", property = "all", readonly = false, required = false)
  public String _all;

  @Parameter(alias = "jmxPort", property = "jmxPort", readonly = false, required = false)
  protected String _jmxPort;

  @Parameter(alias = "output", property = "output", readonly = false, required = false)
  protected String _output;

  @Parameter(alias = "sessionId", property = "sessionId", readonly = false, required = false)
  public String _sessionId;

  private void setAll(String param) {
    _all = param;
  }

  private void setJmxPort(String param) {
    _jmxPort = param;
  }

  private void setOutput(String param) {
    _output = param;
  }

  private void setSessionId(String param) {
    _sessionId = param;
  }

  @Override
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("close-db-tunnel");
  }

  private void checkConfiguration() {
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    // replaceFirst with the regex -* strips the leading dashes, so --jmx-port becomes the key
    // jmx-port, which maps to the parameter name jmxPort.
    alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
    alternateParameterToConfigKeyMap.put("--session-id".replaceFirst("-*", ""), "sessionId");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {

    if (isSet(_all) && _all.equalsIgnoreCase("true")) {
      // A null value is passed here, unlike the other options, which pass their field's text.
      command = mixInArg(command, "--all", null);
    }
    if (isSet(_jmxPort)) {
      command = mixInArg(command, "--jmx-port", _jmxPort);
    }
    if (isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if (isSet(_sessionId)) {
      command = mixInArg(command, "--session-id", _sessionId);
    }

    // The command reaches the superclass only after every set option has been appended, for
    // example close-db-tunnel with --jmx-port and --session-id when both are set.
    super.run(command);
  }

}
