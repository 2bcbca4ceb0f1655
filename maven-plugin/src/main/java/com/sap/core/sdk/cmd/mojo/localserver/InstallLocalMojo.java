/*
 * Runs the install-local console command with port, proxy, location and output settings from the
 * Maven goal configuration. Every setting arrives as a string and none is parsed here, so port
 * numbers reach the command text exactly as configured. execute first checks the configuration
 * through checkConfiguration. That method maps dash-stripped option names to configuration keys
 * for the inherited unmapped-parameter check. execute then calls run, which appends each set
 * option in a fixed order and passes the result to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.localserver;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false allows the goal to run outside a Maven project, and threadSafe=false marks
 * it for a warning in parallel builds.
 */
@Mojo(name="install-local", requiresProject=false, threadSafe=false)
public class InstallLocalMojo extends AbstractConsoleCommandMojo
{
    //parameters
    @Parameter(alias="ajpPort", required=false, readonly=false)
    public String _ajpPort;

    @Parameter(alias="help", required=false, readonly=false)
    protected String _help;

    /**
     * Passed to --http-non-proxy-hosts as one string; it is not split or checked here.
     */
    @Parameter(alias="httpNonProxyHosts", required=false, readonly=false)
    public String _httpNonProxyHosts;

    /**
     * Held as a string, so a value such as "8080" goes into the command unchanged, and no range is
     * enforced.
     */
    @Parameter(alias="httpPort", required=false, readonly=false)
    public String _httpPort;

    @Parameter(alias="httpProxyHost", required=false, readonly=false)
    public String _httpProxyHost;

    @Parameter(alias="httpProxyPort", required=false, readonly=false)
    public String _httpProxyPort;

    @Parameter(alias="httpsPort", required=false, readonly=false)
    public String _httpsPort;

    @Parameter(alias="httpsProxyHost", required=false, readonly=false)
    public String _httpsProxyHost;

    @Parameter(alias="httpsProxyPort", required=false, readonly=false)
    public String _httpsProxyPort;

    @Parameter(alias="jmxPort", required=false, readonly=false)
    public String _jmxPort;

    @Parameter(alias="location", required=false, readonly=false)
    public String _location;

    @Parameter(alias="output", required=false, readonly=false)
    protected String _output;

    //setter for parameters
    private void setAjpPort(String ajpPort)
    {
        // Plain field assignment with no validation; run reads the field when it builds the
        // command.
        this._ajpPort = ajpPort;
    }

	private void setHelp(String help)
    {
        this._help = help;
    }

	private void setHttpNonProxyHosts(String httpNonProxyHosts)
    {
        this._httpNonProxyHosts = httpNonProxyHosts;
    }

	private void setHttpPort(String httpPort)
    {
        this._httpPort = httpPort;
    }

	private void setHttpProxyHost(String httpProxyHost)
    {
        this._httpProxyHost = httpProxyHost;
    }

	private void setHttpProxyPort(String httpProxyPort)
    {
        this._httpProxyPort = httpProxyPort;
    }

	private void setHttpsPort(String httpsPort)
    {
        this._httpsPort = httpsPort;
    }

	private void setHttpsProxyHost(String httpsProxyHost)
    {
        this._httpsProxyHost = httpsProxyHost;
    }

	private void setHttpsProxyPort(String httpsProxyPort)
    {
        this._httpsProxyPort = httpsProxyPort;
    }

	private void setJmxPort(String jmxPort)
    {
        this._jmxPort = jmxPort;
    }

	private void setLocation(String location)
    {
        this._location = location;
    }

	private void setOutput(String output)
    {
        this._output = output;
    }

	@Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // The configuration check comes first, so it sees the configuration before any command is
        // built.
        checkConfiguration();

        // The goal name serves as the base command that run extends.
        run("install-local");
    }

    private void checkConfiguration()
    {
        // Each key is an option name with its leading dashes stripped, and each value is the
        // configuration key it maps to.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

        //-{shortform for each parameter}.replaceFirst("-*","")
        alternateParameterToConfigKeyMap.put("--ajp-port".replaceFirst("-*", ""), "ajpPort");
        // "-?" and "--?" both become "?" after stripping, so only one help key exists.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        // Only the leading dashes are removed, because just the first match of "-*" (at index 0)
        // is replaced. The inner dashes stay, giving the key "http-non-proxy-hosts".
        alternateParameterToConfigKeyMap.put("--http-non-proxy-hosts".replaceFirst("-*", ""), "httpNonProxyHosts");
        alternateParameterToConfigKeyMap.put("--http-port".replaceFirst("-*", ""), "httpPort");
        alternateParameterToConfigKeyMap.put("--http-proxy-host".replaceFirst("-*", ""), "httpProxyHost");
        alternateParameterToConfigKeyMap.put("--http-proxy-port".replaceFirst("-*", ""), "httpProxyPort");
        alternateParameterToConfigKeyMap.put("--https-port".replaceFirst("-*", ""), "httpsPort");
        alternateParameterToConfigKeyMap.put("--https-proxy-host".replaceFirst("-*", ""), "httpsProxyHost");
        alternateParameterToConfigKeyMap.put("--https-proxy-port".replaceFirst("-*", ""), "httpsProxyPort");
        alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
        // "-l" is the only single-letter short form in this goal, giving the key "l" for location.
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");

        // The map is used only by this inherited check and is discarded afterwards.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Each option is appended only when isSet accepts its field, in the order ajp-port, help, the
     * http options, the https options, jmx-port, location, output. With httpPort "8080" and
     * jmxPort "9999" set, mixInArg is called once for --http-port and then once for --jmx-port.
     */
    @Override
    protected void run(String basicCommand) throws MojoExecutionException
    {
        //compute additional parameters of the command
        
        if (isSet(_ajpPort))
            basicCommand = mixInArg(basicCommand, "--ajp-port", _ajpPort);
            
        // help is the only flag here. It is added with a null value, and only when its text equals
        // "true" ignoring case.
        if (isSet(_help) && _help.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--help", null);
            
        if (isSet(_httpNonProxyHosts))
            basicCommand = mixInArg(basicCommand, "--http-non-proxy-hosts", _httpNonProxyHosts);
            
        if (isSet(_httpPort))
            basicCommand = mixInArg(basicCommand, "--http-port", _httpPort);
            
        if (isSet(_httpProxyHost))
            basicCommand = mixInArg(basicCommand, "--http-proxy-host", _httpProxyHost);
            
        if (isSet(_httpProxyPort))
            basicCommand = mixInArg(basicCommand, "--http-proxy-port", _httpProxyPort);
            
        // The https and proxy ports follow the same pattern as the http ones, each option keeping
        // its value text as given.
        if (isSet(_httpsPort))
            basicCommand = mixInArg(basicCommand, "--https-port", _httpsPort);
            
        if (isSet(_httpsProxyHost))
            basicCommand = mixInArg(basicCommand, "--https-proxy-host", _httpsProxyHost);
            
        if (isSet(_httpsProxyPort))
            basicCommand = mixInArg(basicCommand, "--https-proxy-port", _httpsProxyPort);
            
        if (isSet(_jmxPort))
            basicCommand = mixInArg(basicCommand, "--jmx-port", _jmxPort);
            
        if (isSet(_location))
            basicCommand = mixInArg(basicCommand, "--location", _location);
            
        // output is appended last, after which the inherited run receives the finished command.
        if (isSet(_output))
            basicCommand = mixInArg(basicCommand, "--output", _output);

        //final run
        super.run(basicCommand);
    }
}
