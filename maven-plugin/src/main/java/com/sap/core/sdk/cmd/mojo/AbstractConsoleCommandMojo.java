/*
 * Runs the SDK's console script (neo.bat through cmd on Windows, neo.sh through sh on Linux and
 * Mac) as a child process for subclasses, which pass in a command line. run first checks that the
 * SDK is installed and that its version matches. It then builds the final argument line: it may
 * mix in --output json, appends the user's consoleArguments and turns line breaks into spaces.
 * startProcess turns that line into a ProcessBuilder with proxy environment variables and starts
 * readers for stdout and stderr, and run repeats it on failure. When an output property prefix is
 * set, the console's JSON output is flattened into dotted keys and written into the Maven project
 * properties. The static helpers split, merge and mask argument strings and need no instance
 * state.
 */
package com.sap.core.sdk.cmd.mojo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.model.Plugin;
import org.apache.maven.model.PluginExecution;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecution;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.util.StringUtils;
import org.codehaus.plexus.util.xml.Xpp3Dom;

public abstract class AbstractConsoleCommandMojo extends AbstractMojo {
  private static final String CONSOLE_SHELL_WINDOWS = "cmd";

  private static final String CONSOLE_SCRIPT_WINDOWS = "/c neo.bat";

  private static final String CONSOLE_SHELL_UNIX = "sh";

  private static final String CONSOLE_SCRIPT_UNIX = "neo.sh";

  private static final String SDK_RELATIVE_CONSOLE_LOCATION = "tools";

  /**
   * Root of the SDK. The console is run from its tools subdirectory, and checkSdkPresence stops
   * the build if that subdirectory is missing.
   */
  @Parameter(property = "sdkInstallPath", readonly = false, required = true)
  public File sdkInstallPath;

  /**
   * When true, a plugin/SDK version mismatch, or any error while reading the versions, only logs a
   * warning instead of aborting.
   */
  @Parameter(property = "relaxOnSdkVersion", defaultValue = "false", readonly = false, required = false)
  public boolean relaxOnSdkVersion;

  /**
   * Proxy settings reach the console as environment variables. A null value leaves the inherited
   * variable unchanged, an empty string removes it, and any other value sets it (see
   * ignorePutOrRemove).
   */
  @Parameter(property = "consoleHttpProxyHost", readonly = false, required = false)
  private String  consoleHttpProxyHost;

  @Parameter(property = "consoleHttpProxyPort", readonly = false, required = false)
  private String  consoleHttpProxyPort;

  @Parameter(property = "consoleHttpProxyUser", readonly = false, required = false)
  private String  consoleHttpProxyUser;

  @Parameter(property = "consoleHttpProxyPassword", readonly = false, required = false)
  private String  consoleHttpProxyPassword;

  @Parameter(property = "consoleHttpNonProxyHosts", readonly = false, required = false)
  private String  consoleHttpNonProxyHosts;

  @Parameter(property = "consoleHttpsProxyHost", readonly = false, required = false)
  private String  consoleHttpsProxyHost;

  @Parameter(property = "consoleHttpsProxyPort", readonly = false, required = false)
  private String  consoleHttpsProxyPort;

  @Parameter(property = "consoleHttpsProxyUser", readonly = false, required = false)
  private String  consoleHttpsProxyUser;

  @Parameter(property = "consoleHttpsProxyPassword", readonly = false, required = false)
  private String  consoleHttpsProxyPassword;

  /**
   * Number of extra attempts after a nonzero exit code. 0 means the command runs once; 2 means up
   * to three runs.
   */
  @Parameter(property = "consoleRetryCount", defaultValue = "0", readonly = false, required = false)
  private int consoleRetryCount;

  /**
   * Extra arguments appended after the command. They may span several lines in the POM, since line
   * breaks become spaces. mixInArg skips an argument that already appears here.
   */
  @Parameter(property = "consoleArguments", readonly = false, required = false)
  public String consoleArguments;

  /**
   * A nonblank value turns on structured output: --output json is added, and the parsed JSON
   * becomes project properties under this prefix.
   */
  @Parameter(property = "consoleOutputPropertyPrefix", readonly = false, required = false)
  public String consoleOutputPropertyPrefix;

  /**
   * Chooses info rather than debug level for the log line written for each property.
   */
  @Parameter(property = "consoleOutputPropertyDump", defaultValue = "true", readonly = false, required = false)
  public boolean consoleOutputPropertyDump;

  @Parameter(property = "skip", defaultValue = "false", readonly = false, required = false)
  public boolean skip;

  @Parameter(property = "failOnError", defaultValue = "true", readonly = false, required = false)
  public boolean failOnError;

  @Parameter(defaultValue = "${mojoExecution}", readonly = true, required = true)
  private MojoExecution mojoExecution;

  @Parameter(defaultValue = "${project}", readonly = true, required = true)
  public MavenProject project;

  /**
   * Only logs when skip is set. The whole sequence sits in one try, so every failure, including
   * those thrown here, reaches Maven as a MojoExecutionException that keeps the original message.
   */
  protected void run(String command) throws MojoExecutionException {
    if (!skip) {
      try {
        checkSdkPresence();
        checkSdkVersion();

        // This runs before consoleArguments are appended, but mixInArg also checks
        // consoleArguments, so an --output given by the user is kept instead.
        if (isStructuredOutputEnabled()) {
          command = mixInArg(command, "--output", "json");
        }

        command = appendArgs(command, consoleArguments);
        command = removeLineBreaksAndTrim(command);

        int returnCode = -1;

        // With consoleRetryCount 2: run 1 fails and 0<2, so retryNo becomes 1; run 2 fails and
        // 1<2, so it becomes 2; run 3 fails and 2<2 ends the loop, giving three runs at most. The
        // warning appears only on repeat runs.
        int retryNo = 0;
        do {
          if (retryNo != 0) {
            getLog().warn("Command returned error code " + returnCode + ". Retrying now.");
          }

          returnCode = startProcess(command).waitFor();
        } while (returnCode != 0 && retryNo++ < consoleRetryCount);

        // Passwords are masked before the command text goes into the exception message.
        if (returnCode != 0 && failOnError) {
          throw new MojoExecutionException("Command (" + hidePassword(command) + ") returned error code " +
              returnCode + " (see above for more information).");
        }

        // startProcess replaces outStreamReader on every run, so only the output of the last
        // attempt is parsed here.
        if (isStructuredOutputEnabled()) {
          setProperties(parseConsoleOutput(outStreamReader.getBuffer(), consoleOutputPropertyPrefix),
              project.getProperties());
        }
      } catch (Exception exception) {
        throw new MojoExecutionException(exception.getMessage(), exception);
      }
    } else {
      getLog().info("Skipping execution of command (" + hidePassword(command) + ").");
    }
  }

  /**
   * Uses this Mojo's consoleArguments when deciding whether argName is already present.
   */
  protected String mixInArg(String command, String argName, String argValue) {
    return mixInArg(command, consoleArguments, argName, argValue);
  }

  /**
   * Finds the configuration block of the current execution in the project's POM. For each element
   * whose name the map links to a different key, it logs a warning that suggests that key. Names
   * linked to themselves, or missing from the map, produce no warning.
   */
  protected void checkConfigurationForUnmappedParameters(Map<String, String> alternateParameterToConfigKeyMap) {
    try {
      PluginDescriptor mojoPluginDescriptor = mojoExecution.getMojoDescriptor().getPluginDescriptor();
      String pluginGA = mojoPluginDescriptor.getGroupId() + ":" + mojoPluginDescriptor.getArtifactId();
      Plugin plugin = project.getBuild().getPluginsAsMap().get(pluginGA);
      PluginExecution pluginExecution = plugin.getExecutionsAsMap().get(mojoExecution.getExecutionId());
      Xpp3Dom pluginCfg = (Xpp3Dom) pluginExecution.getConfiguration();

      getLog().debug("Plugin " + pluginGA + " configuration: " + pluginCfg);

      for (Xpp3Dom cfgChild : pluginCfg.getChildren()) {
        String name = cfgChild.getName();
        String configName = alternateParameterToConfigKeyMap.get(name);

        if (configName != null && !name.equals(configName)) {
          getLog().warn("Found plugin execution configuration parameter " + name + ". Did you mean " +
              configName + "?");
        }
      }
    } catch (Exception e) {
      // best effort only: on failure no hint is given
      getLog().debug("Failed to check for plugin execution configuration parameter hint", e);
    }
  }

  /**
   * Requires SdkVersion.isPresent to accept the path and also requires the tools subdirectory,
   * which startProcess uses as its working directory.
   */
  private void checkSdkPresence() throws MojoExecutionException {
    if (!SdkVersion.isPresent(sdkInstallPath) ||
        !new File(sdkInstallPath, SDK_RELATIVE_CONSOLE_LOCATION).exists()) {
      throw new MojoExecutionException("No SDK installed in " + sdkInstallPath);
    }
  }

  /**
   * The mismatch exception is thrown inside the try, so it and any error from reading the versions
   * take the same path. With relaxOnSdkVersion they become a warning; otherwise they are rethrown.
   */
  private void checkSdkVersion() throws Exception {
    try {
      String pluginVersion = mojoExecution.getMojoDescriptor().getPluginDescriptor().getVersion();
      String sdkVersion = SdkVersion.read(sdkInstallPath);
      if (!pluginVersion.equals(sdkVersion)) {
        getLog().warn("Plugin version (" + pluginVersion + ") and SDK version (" + sdkVersion +
            ") do not match. The plugin may not work properly.");
        throw new MojoExecutionException("Aborting execution due to plugin and SDK version mismatch (plugin was "
            + "configured to be strict on SDK version)");
      }
    } catch (Exception exception) {
      if (relaxOnSdkVersion) {
        getLog().warn("Ignoring issues with plugin and SDK versions (plugin was configured to relax on SDK " +
            "version)");
      } else {
        throw exception;
      }
    }
  }

  /**
   * Each startProcess call sets these anew. After the last attempt, run reads the stdout reader's
   * buffer to get the JSON output.
   */
  private StreamReader outStreamReader;
  private StreamReader errStreamReader;

  private Process startProcess(String command) throws IOException {
    // The canonical tools directory becomes the working directory, so the bare script names
    // neo.bat and neo.sh refer to files inside it.
    File consoleLocation = new File(sdkInstallPath, SDK_RELATIVE_CONSOLE_LOCATION).getCanonicalFile();
    ProcessBuilder processBuilder = createProcessBuilder(
        consoleLocation, command,
        consoleHttpProxyHost, consoleHttpProxyPort, consoleHttpProxyUser, consoleHttpProxyPassword, consoleHttpNonProxyHosts,
        consoleHttpsProxyHost, consoleHttpsProxyPort, consoleHttpsProxyUser, consoleHttpsProxyPassword,
        OsName.getOsName()
    );

    // Both the command and the proxy environment are masked before they are logged.
    getLog().debug("About to run command " + hidePassword(turnCommandListIntoString(processBuilder.command()))
        + " in " + consoleLocation + " with " + extractProxySettings(processBuilder.environment()));

    final Process process = processBuilder.start();

    // In structured mode stdout is read with TYPE.LOG_OFF and the flag set to true, and run later
    // parses that reader's getBuffer() as JSON. Otherwise stdout is logged at info. stderr is
    // logged as error in both modes.
    if (isStructuredOutputEnabled()) {
      outStreamReader = new StreamReader(process.getInputStream(), StreamReader.TYPE.LOG_OFF, getLog(), true);
    } else {
      outStreamReader = new StreamReader(process.getInputStream(), StreamReader.TYPE.LOG_AS_INFO, getLog(), false);
    }
    errStreamReader = new StreamReader(process.getErrorStream(), StreamReader.TYPE.LOG_AS_ERROR, getLog(), false);
    outStreamReader.start();
    errStreamReader.start();

    return process;
  }

  /**
   * Keys are sorted so the log lines come out in a stable order. A null value, which comes from
   * JSON null, removes the property and is logged only if the property existed. An empty string is
   * still set and is logged as "empty string".
   */
  private void setProperties(Map<String, String> propertyMap, Properties properties) {
    List<String> propertyMapKeys = new ArrayList<String>(propertyMap.keySet());
    Collections.sort(propertyMapKeys);

    for (String key : propertyMapKeys) {
      String value = propertyMap.get(key);
      if (value != null) {
        Object oldValue = properties.put(key, value);
        if (oldValue != null) {
          logPropertyInformation("Property " + key + " replaced with " +
              (value.isEmpty() ? "empty string" : value));
        } else {
          logPropertyInformation("Property " + key + " set to " +
              (value.isEmpty() ? "empty string" : value));
        }
      } else {
        final Object oldValue = properties.remove(key);
        if (oldValue != null) {
          logPropertyInformation("Property " + key + " removed");
        }
      }
    }
  }

  private void logPropertyInformation(String msg) {
    if (consoleOutputPropertyDump) {
      getLog().info(msg);
    } else {
      getLog().debug(msg);
    }
  }

  private boolean isStructuredOutputEnabled() {
    return isSet(consoleOutputPropertyPrefix);
  }

  /**
   * A whitespace-only value counts as unset, so a blank prefix keeps structured output off.
   */
  protected static boolean isSet(String parameter) {
    return parameter != null && !parameter.trim().isEmpty();
  }

  /**
   * Builds the argument list as shell, script, then the split command tokens; on Unix, "deploy
   * --host h" becomes [sh, neo.sh, deploy, --host, h]. Windows gets one variable per proxy
   * setting, while Linux and Mac get URL-style http_proxy, https_proxy and no_proxy. Any other
   * OsName throws IllegalStateException.
   */
  static ProcessBuilder createProcessBuilder(
      File consoleLocation, String command,
      String consoleHttpProxyHost, String consoleHttpProxyPort, String consoleHttpProxyUser, String consoleHttpProxyPassword,
      String consoleHttpNonProxyHosts, String consoleHttpsProxyHost, String consoleHttpsProxyPort,
      String consoleHttpsProxyUser, String consoleHttpsProxyPassword, OsName osName
  ) {
    ProcessBuilder processBuilder = new ProcessBuilder();
    processBuilder.directory(consoleLocation);

    switch (osName) {
      case WINDOWS:
        processBuilder.command().add(CONSOLE_SHELL_WINDOWS);
        processBuilder.command().addAll(splitArgs(CONSOLE_SCRIPT_WINDOWS + " " + command));

        ignorePutOrRemove("HTTP_PROXY_HOST", consoleHttpProxyHost, processBuilder.environment());
        ignorePutOrRemove("HTTP_PROXY_PORT", consoleHttpProxyPort, processBuilder.environment());
        ignorePutOrRemove("HTTP_PROXY_USER", consoleHttpProxyUser, processBuilder.environment());
        ignorePutOrRemove("HTTP_PROXY_PASSWORD", consoleHttpProxyPassword, processBuilder.environment());
        ignorePutOrRemove("HTTP_NON_PROXY_HOSTS", consoleHttpNonProxyHosts, processBuilder.environment());
        ignorePutOrRemove("HTTPS_PROXY_HOST", consoleHttpsProxyHost, processBuilder.environment());
        ignorePutOrRemove("HTTPS_PROXY_PORT", consoleHttpsProxyPort, processBuilder.environment());
        ignorePutOrRemove("HTTPS_PROXY_USER", consoleHttpsProxyUser, processBuilder.environment());
        ignorePutOrRemove("HTTPS_PROXY_PASSWORD", consoleHttpsProxyPassword, processBuilder.environment());
        // The same list of non-proxy hosts is used for both HTTP and HTTPS.
        ignorePutOrRemove("HTTPS_NON_PROXY_HOSTS", consoleHttpNonProxyHosts, processBuilder.environment());

        break;
      case LINUX:
      case MAC:
        processBuilder.command().add(CONSOLE_SHELL_UNIX);
        processBuilder.command().addAll(splitArgs(CONSOLE_SCRIPT_UNIX + " " + command));

        StringBuilder httpProxy = null;
        if (consoleHttpProxyHost != null) {
          httpProxy = new StringBuilder();
          if (!consoleHttpProxyHost.isEmpty()) {
            httpProxy.append("http://");
            if (consoleHttpProxyUser != null && !consoleHttpProxyUser.isEmpty() &&
                consoleHttpProxyPassword != null && !consoleHttpProxyPassword.isEmpty()) {
              httpProxy.append(consoleHttpProxyUser).append(":").append(consoleHttpProxyPassword).append("@");
            }
            httpProxy.append(consoleHttpProxyHost);
            if (consoleHttpProxyPort != null && !consoleHttpProxyPort.isEmpty()) {
              httpProxy.append(":").append(consoleHttpProxyPort);
            }
            httpProxy.append("/");
          }
        }
        ignorePutOrRemove("http_proxy", httpProxy == null ? null : httpProxy.toString(), processBuilder.environment());

        StringBuilder httpsProxy = null;
        if (consoleHttpsProxyHost != null) {
          httpsProxy = new StringBuilder();
          if (!consoleHttpsProxyHost.isEmpty()) {
            httpsProxy.append("https://");
            if (consoleHttpsProxyUser != null && !consoleHttpsProxyUser.isEmpty() &&
                consoleHttpsProxyPassword != null && !consoleHttpsProxyPassword.isEmpty()) {
              httpsProxy.append(consoleHttpsProxyUser).append(":").append(consoleHttpsProxyPassword).append("@");
            }
            httpsProxy.append(consoleHttpsProxyHost);
            if (consoleHttpsProxyPort != null && !consoleHttpsProxyPort.isEmpty()) {
              httpsProxy.append(":").append(consoleHttpsProxyPort);
            }
            httpsProxy.append("/");
          }
        }
        ignorePutOrRemove("https_proxy", httpsProxy == null ? null : httpsProxy.toString(), processBuilder.environment());

        // A null list leaves no_proxy untouched, an empty one removes it, and any other value is
        // copied as given.
        StringBuilder noProxy = null;
        if (consoleHttpNonProxyHosts != null) {
          noProxy = new StringBuilder();
          if (!consoleHttpNonProxyHosts.isEmpty()) {
            noProxy.append(consoleHttpNonProxyHosts);
          }
        }
        ignorePutOrRemove("no_proxy", noProxy == null ? null : noProxy.toString(), processBuilder.environment());

        break;
      default:
        throw new IllegalStateException("Unsupported operating system.");
    }

    return processBuilder;
  }

  /**
   * Every proxy variable follows this three-way rule: null means no change, an empty string means
   * remove, and any other value is put.
   */
  static void ignorePutOrRemove(String key, String value, Map<String, String> map) {
    if (value != null) {
      if (!value.isEmpty()) {
        map.put(key, value);
      } else {
        map.remove(key);
      }
    }
  }

  /**
   * Looks for argName among the whole tokens of command plus consoleArguments. If it is absent, it
   * is inserted right after the command's first token: "deploy --host h" with --output json gives
   * "deploy --output json --host h". A value containing a space is wrapped in double quotes, so
   * splitArgs keeps it as one token; a null value inserts the bare flag.
   */
  static String mixInArg(String command, String consoleArguments, String argName, String argValue) {
    Set<String> args = new HashSet<String>(splitArgs(appendArgs(command, consoleArguments)));
    if (!args.contains(argName)) {
      if (argValue != null) {
        return insertArgsBeforeOtherArgs(command, appendArgs(argName,
            StringUtils.quoteAndEscape(argValue, '"', new char[] {}, new char[] { ' ' }, '\\', false)));
      } else {
        return insertArgsBeforeOtherArgs(command, appendArgs(argName, argValue));
      }
    }

    return command;
  }

  /**
   * Inserts at the first space, that is, after the first word. With no space, as in "deploy", the
   * text is appended: "deploy --output json". A null or empty insertion returns argLine unchanged.
   */
  static String insertArgsBeforeOtherArgs(String argLine, String argsToBeInsertedBeforeOtherArgs) {
    if (argsToBeInsertedBeforeOtherArgs != null && !argsToBeInsertedBeforeOtherArgs.isEmpty()) {
      int insertPos = argLine.indexOf(' ');
      if (insertPos == -1) {
        insertPos = argLine.length();
      }
      return argLine.substring(0, insertPos) + " " + argsToBeInsertedBeforeOtherArgs + argLine.substring(insertPos);
    }
    return argLine;
  }

  /**
   * A null or empty addition returns argLine as is, with no trailing space.
   */
  static String appendArgs(String argLine, String argsToBeAppended) {
    if (argsToBeAppended != null && !argsToBeAppended.isEmpty()) {
      return argLine + " " + argsToBeAppended;
    }
    return argLine;
  }

  /**
   * Handles CRLF, lone CR and lone LF; each break becomes one space.
   */
  static String removeLineBreaksAndTrim(String argLine) {
    return argLine.replaceAll("\r\n|\r|\n", " ").trim();
  }

  /**
   * A token is a double-quoted string (backslash-escaped quotes allowed inside), a single-quoted
   * string, or a run of non-space characters. The quotes stay in the token. Example: a "b c" d
   * gives [a, "b c", d]. Only spaces separate tokens.
   */
  static List<String> splitArgs(String argLine) {
    List<String> arguments = new ArrayList<String>();
    Pattern pattern = Pattern.compile("\"(\\\\\"|[^\"])*?\"|'(\\\\'|[^'])*?'|[^ ]+");
    Matcher matcher = pattern.matcher(argLine);
    while (matcher.find()) {
      arguments.add(matcher.group());
    }
    return arguments;
  }

  static String turnCommandListIntoString(List<String> commandList) {
    StringBuilder sb = new StringBuilder();
    for (String commandSegment : commandList) {
      if (sb.length() != 0) {
        sb.append(" ");
      }
      sb.append(commandSegment);
    }
    return sb.toString();
  }

  static String extractProxySettings(Map<String, String> environment) {
    StringBuilder sb = new StringBuilder();
    for (String key : environment.keySet()) {
      if (key.toLowerCase().contains("proxy")) {
        if (sb.length() != 0) {
          sb.append(", ");
        }
        // mask proxy passwords and credentials embedded in proxy URLs
        String value = environment.get(key);
        if (key.toLowerCase().contains("password")) {
          value = "***";
        } else if (value != null) {
          value = value.replaceAll("://[^/@]*@", "://***@");
        }
        sb.append(key).append("=").append(value);
      }
    }
    if (sb.length() == 0) {
      sb.append("no proxy");
    }
    return sb.toString();
  }

  /**
   * Finds each "password " in any case, skips the spaces after it, and replaces the next token, up
   * to a space or the end, with ***. Example: "deploy --password secret --user x" becomes "deploy
   * --password *** --user x".
   */
  static String hidePassword(String command) {
    if (command != null) {
      int indexOfPasswordParameterBegin = 0;
      while ((indexOfPasswordParameterBegin = command.toLowerCase().indexOf("password ",
          indexOfPasswordParameterBegin)) >= 0) {
        // Moving the search start past the matched text makes the next indexOf look only after
        // this occurrence, so the loop ends.
        int indexOfPasswordValueBegin = indexOfPasswordParameterBegin += "password ".length();
        while (indexOfPasswordValueBegin < command.length() && command.charAt(indexOfPasswordValueBegin) == ' ') {
          indexOfPasswordValueBegin++;
        }

        if (indexOfPasswordValueBegin < command.length()) {
          int indexOfPasswordValueEnd = command.indexOf(" ", indexOfPasswordValueBegin);
          if (indexOfPasswordValueEnd > 0) {
            command = command.substring(0, indexOfPasswordValueBegin) + "***" +
                command.substring(indexOfPasswordValueEnd);
          } else {
            command = command.substring(0, indexOfPasswordValueBegin) + "***";
          }
        }
      }
    }
    return command;
  }

  /**
   * The raw output is put in the error message, so a console reply that is not JSON shows up in
   * the build log.
   */
  static Map<String, String> parseConsoleOutput(String consoleOutput, String propertyPrefix) {
    Map<String, String> propertyMap = new HashMap<String, String>();
    try {
      JsonElement jsonElement = new JsonParser().parse(consoleOutput);
      parseJsonObject(jsonElement, propertyPrefix, propertyMap);
    } catch (Exception exception) {
      throw new RuntimeException("Failed to parse command console output (\"" + consoleOutput.trim() + "\")!",
          exception);
    }
    return propertyMap;
  }

  /**
   * Flattens JSON into dotted keys under propertyKey. With prefix out,
   * {"a":{"b":1},"c":["x","y"],"d":null} gives out.a.b=1, out.c.value0=x, out.c.value1=y and
   * out.d=null. Empty objects and arrays give nothing. Primitive values are trimmed, and null
   * entries later remove the property.
   */
  static void parseJsonObject(JsonElement jsonElement, String propertyKey, Map<String, String> propertyMap) {
    if (jsonElement.isJsonObject()) {
      for (Map.Entry<String, JsonElement> entry : ((JsonObject) jsonElement).entrySet()) {
        parseJsonObject(entry.getValue(), propertyKey + "." + entry.getKey(), propertyMap);
      }
    } else if (jsonElement.isJsonArray()) {
      int i = 0;
      for (JsonElement entry : ((JsonArray) jsonElement)) {
        parseJsonObject(entry, propertyKey + ".value" + (i++), propertyMap);
      }
    } else if (jsonElement.isJsonPrimitive()) {
      propertyMap.put(propertyKey, jsonElement.getAsString().trim());
    } else if (jsonElement.isJsonNull()) {
      propertyMap.put(propertyKey, null);
    } else {
      throw new RuntimeException("Unsupported json element type!");
    }
  }
}
