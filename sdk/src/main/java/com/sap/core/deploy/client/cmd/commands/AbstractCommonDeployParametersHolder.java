/*
 * Declares the command-line options shared by deploy-style commands, filled by JCommander from the
 * arguments, and turns them into a flat label/value list for logging. getArgsList walks the fields
 * in a fixed order and appends a label followed by its value. It skips optional groups that still
 * hold their default or sentinel values, then lets the subclass append its own pairs through
 * addSpecificArguments. dumpParameters passes that list, with the user and the given deployment
 * source, to DumpHelper.dumpOperationList. Environment variables become metadata only when
 * getValidatedAndConvertedEnvVariablesToMetadataMap is called.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.deploy.client.cmd.converters.VmSizeParameterConverter;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.validators.CompressionTypeValidator;
import com.sap.core.deploy.client.cmd.validators.SecureStringForXMLParamValidator;
import com.sap.core.deploy.client.cmd.validators.TomcatConnectorParamsValidator;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.jpaas.infrastructure.console.converter.URLParameterConverter;
import com.sap.jpaas.infrastructure.console.help.ordering.Group;
import com.sap.jpaas.infrastructure.console.model.ConcealedParemeter;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.Log4jLevelValidator;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the four abstract hooks, which decide how installable units, runtime id and
 * severity are reported and which command-specific pairs follow the common ones.
 */
public abstract class AbstractCommonDeployParametersHolder extends DeployApplicationCommand {

    /**
     * Defaults to "web", and getArgsList leaves the component out of the dump when it equals "web"
     * ignoring case, so "Web" or "WEB" are omitted as well.
     */
    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component = "web";

    /**
     * Converted by URLParameterConverter before it is stored, and always dumped under the label
     * "source", even when it is null.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "-s", "-source", "--source" }, description = "A comma-separated list of "
            + "file locations, pointing to WAR files, or folders containing them", converter = URLParameterConverter.class)
    String source;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-x", "-url", "--url-prefix" }, description = "URL prefix of the component", hidden = true)
    String shortUrl;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-d", "--url-domains" }, description = "Domain names suffixes of an application URL", hidden = true)
    String appDomains;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-e", "-services", "--services" }, description = "Comma separated list with services", hidden = true)
    String services;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-r", "--mirror-repository" }, description = "Mirrors repository", hidden = true)
    boolean mirror;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-configuration_folder", "--configuration-folder" }, description = "Configuration folder to upload", hidden = true)
    String configFolder;

    @Group(group = "command-specific parameters")
    @Parameter(names = {"-V", "--vm-arguments"}, description = "Java Virtual Machine arguments")
    String vmArguments;

    @Group(group = "command-specific parameters")
    @Parameter(names = {"-j", "--java-version"}, description = "Java Virtual Machine major version number. For example 7 or 8")
    String jvmVersion;

    @Group(group = "command-specific parameters")
    @Parameter(names = { "-S", "--service-instances-configuration" }, description = "Configuration file, containing creation properties for service"
            + " instances, consumed by the application", hidden = true)
    String serviceInstancesCfg;

    /**
     * Has no initializer, so it stays null unless --size is given; only then does getArgsList add
     * "compute unit size" with the enum's optionName().
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "-z", "--size" }, description = "Compute unit size. Acceptable values: lite, pro, prem, prem-plus. "
            + "Default: the smallest size from the subaccount quotas", converter = VmSizeParameterConverter.class)
    VmSize vmSize;

    @Group(group = "command-specific parameters")
    @Parameter(names = "--runtime-version", description = "Version of SAP Cloud Platform application runtime")
    String runtimeVersion;

    @Group(group = "command-specific parameters")
    @Parameter(names = "--connections", description = "Number of connections used to deploy the content: 1 to 6; default = 1")
    String uploadConnections;

    /**
     * Kept as raw text once CompressionTypeValidator accepts it, and dumped as given, so "on",
     * "off", "force" or a number all reach the log unchanged.
     */
    @Group(group = "tomcat connector attributes", rank = 1)
    @Parameter(names = "--compression", description = "Enables or disables gzip response compression. Acceptable values: 'on', 'off', "
            + "'force' or an integer. Default: 'off'", validateWith = CompressionTypeValidator.class)
    String compression;

    @Group(group = "tomcat connector attributes", rank = 3)
    @Parameter(names = "--compressible-mime-type", description = "Comma-separated list of MIME types for which compression will be used. "
            + "Default: 'text/html, text/xml, text/plain'", validateWith = CompressionTypeValidator.class)
    String compressibleMimeTypes;

    @Group(group = "tomcat connector attributes", rank = 2)
    @Parameter(names = "--compression-min-size", description = "Sets compression threshold in bytes. Only responses bigger than this value "
            + "get compressed. Default: 2048", validateWith = CompressionTypeValidator.class)
    String compressionMinSize;

    @Group(group = "tomcat connector attributes", rank = 4)
    @Parameter(names = "--uri-encoding", description = "Specifies the character encoding used to decode the URI bytes. Acceptable values: all "
            + "encodings supported by JRE version 7 or higher. Default: ISO-8859-1", validateWith = SecureStringForXMLParamValidator.class)
    String uriEncoding;

    /**
     * Kept as a String once TomcatConnectorParamsValidator accepts it, so no numeric conversion
     * happens in this class.
     */
    @Group(group = "tomcat connector attributes", rank = 5)
    @Parameter(names = "--max-threads", description = "Specifies the maximum number of simultaneous requests that can be handled. Default: "
            + "200", validateWith = TomcatConnectorParamsValidator.class)
    String maxThreads;

    @Group(group = "tomcat connector attributes", rank = 6)
    @Parameter(names = "--connection-timeout", description = "Defines the number of milliseconds to wait for the request URI line to be "
            + "presented after accepting a connection. Default: 20000", validateWith = TomcatConnectorParamsValidator.class)
    String connectionTimeout;

    /**
     * The value "none" is the marker for no file storage: getArgsList adds the mode, size and path
     * pairs only when this is non-null and not "none", so the defaults 10 and "permanent_storage"
     * stay out of the dump.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = "--file-storage-mode", description = "Experimental! File storage mode. " + "Possible values: persistent, local", hidden = true)
    String permStorageMode = "none";

    @Group(group = "command-specific parameters")
    @Parameter(names = "--file-storage-size", description = "Experimental! Size of the file storage in GiBs. Default value is 10 GiBs", hidden = true)
    int permStorageSize = 10;

    @Group(group = "command-specific parameters")
    @Parameter(names = "--file-storage-local-path", description = "Experimental! The path where file storage will be mounted to, relative "
            + "to runtime folder", hidden = true)
    String permStorageLocalPath = "permanent_storage";

    /**
     * "0.0.0" acts as the unset marker; getArgsList adds "IU version" only when the value differs
     * from it.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "-v", "-iuVersion", "--installable-unit-version" }, description = "Installable unit version", hidden = true)
    String iuVersion = "0.0.0";

    /**
     * getArgsList does not dump this field directly; it reports getInstallableUnits() under "IU",
     * so each subclass decides what is shown.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "-i", "-iu", "--installable-unit" }, description = "Installable unit", hidden = true)
    String installableUnits;

    /**
     * Reported through getRuntimeId() rather than read directly by getArgsList.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "--runtime" }, description = "Name of SAP Cloud Platform application runtime")
    String runtimeId;

    /**
     * Checked by Log4jLevelValidator when given, but dumped through getSeverity(), so the subclass
     * picks the value that is shown.
     */
    @Group(group = "command-specific parameters")
    @Parameter(names = { "-l", "-severity", "--severity" }, description = "Severity of the server process root logger", validateWith = Log4jLevelValidator.class, hidden = true)
    String severity;

    /*
     * Raw "key=value" strings; they are validated and converted by
     * getValidatedAndConvertedEnvVariablesToMetadataMap.
     */
    @Parameter(names = "--ev", description = "Sets one environment variable; can be used multiple times in one execution.\n"
            + "Example: --ev key=value --ev \"key2=value2\". Keys cannot contain spaces.")
    Set<String> environmentVariables;

    /**
     * These boolean flags default to false; getArgsList reports az-distribution and the two
     * domain-registration flags only when they are set.
     */
    @ConcealedParemeter
    @Parameter(names = "--az", description = "Enables deployment in Multi-AZ environment.", hidden = true)
    boolean azSpecificUrls;

    @ConcealedParemeter
    @Parameter(names = "--az-distribution", description = "Determines if an application is distributed across availability zones during "
            + "deployment in Multi-AZ environment.", hidden = true)
    boolean azDistribution;

    @ConcealedParemeter
    @Parameter(names = "--register-domain-gbaas", description = "Flag for registering domain in GBaaS DomainAPI.", hidden = true)
    boolean registerDomainGbaas;

    @ConcealedParemeter
    @Parameter(names = "--unregister-domain-gbaas", description = "Flag for unregistering domain in GBaaS DomainAPI.", hidden = true)
    boolean unRegisterDomainGbaas;

    /**
     * The deployment source is supplied by the caller rather than taken from the source field, so
     * the dump can show a resolved location.
     */
    public void dumpParameters(String deploymentSource) {
        List<Object> argsList = getArgsList();
        DumpHelper.dumpOperationList(user, deploymentSource, argsList.toArray());
    }

    /**
     * Delegates both parsing and the warning check to CheckHelper and returns the same map it
     * checked; the field is null when --ev is never given.
     */
    protected Map<String, String> getValidatedAndConvertedEnvVariablesToMetadataMap() {
        Map<String, String> metadata = CheckHelper.validateAndConvertEnvironmentVariablesToMetadataMap(environmentVariables);
        CheckHelper.dumpWarningMessageIfNeeded(metadata);
        return metadata;
    }

    /**
     * The result alternates label and value: for application "app", subaccount "acc" and default
     * component and storage, it starts "application", "app", "subaccount", "acc", "source", …,
     * "IU", … before the runtime pairs.
     */
    protected List<Object> getArgsList() {
        ArrayList<Object> argsList = new ArrayList<>();
        // Only a non-default component is reported, and it goes first so it precedes the
        // application pair.
        if (!component.equalsIgnoreCase("web")) {
            Collections.addAll(argsList, new String[] { "component", component });
        }
        // These pairs are always added, even when a value is null, so the dump shows unset options
        // explicitly.
        Collections.addAll(argsList,
                new String[] { "application", application, "subaccount", account, "source", source, "IU", getInstallableUnits() });
        if (vmSize != null) {
            Collections.addAll(argsList, new String[] { "compute unit size", vmSize.optionName() });
        }
        if (permStorageMode != null && !permStorageMode.equals("none")) {
            // A Serializable array is used because permStorageSize autoboxes to an Integer and
            // sits next to String values.
            Collections.addAll(argsList,
                    new Serializable[] { "file storage mode", permStorageMode, "file storage size (GB)", permStorageSize,
                            "file storage path", permStorageLocalPath });
        }
        // Every one of these pairs is appended unconditionally, so unset options appear with null
        // values, and getRuntimeId() and getSeverity() are called on each build.
        Collections.addAll(argsList, new String[] { "runtime version", runtimeVersion, "runtime", getRuntimeId(), "component URL", shortUrl,
                "services", services, "domain suffixes", appDomains, "vm arguments", vmArguments, "JVM version", jvmVersion, "severity",
                getSeverity(), "host", host, "configuration", configFolder, "connections", uploadConnections, "compression", compression,
                "compressible-mime-type", compressibleMimeTypes, "compression-min-size", compressionMinSize, "URI encoding", uriEncoding,
                "max-threads", maxThreads, "connection-timeout", connectionTimeout });
        // Each flag is added only when true, so its logged value is always true.
        if (azDistribution) {
            Collections.addAll(argsList, new Serializable[] { "az-distribution", azDistribution });
        }
        if (registerDomainGbaas) {
            Collections.addAll(argsList, new Serializable[] { "register-domain-gbaas", registerDomainGbaas });
        }
        if (unRegisterDomainGbaas) {
            Collections.addAll(argsList, new Serializable[] { "unregister-domain-gbaas", unRegisterDomainGbaas });
        }
        if (!iuVersion.equals("0.0.0")) {
            Collections.addAll(argsList, new String[] { "IU version", iuVersion });
        }
        // Runs after all common pairs, so subclass-specific arguments always come at the end of
        // the list that is returned.
        addSpecificArguments(argsList);

        return argsList;
    }

    /**
     * Value reported under the "IU" label in getArgsList.
     */
    protected abstract String getInstallableUnits();

    /**
     * Receives the list being built by getArgsList, after all common pairs have been added.
     */
    protected abstract List<Object> addSpecificArguments(List<Object> argsList);

    /**
     * Value reported under the "runtime" label, chosen by the subclass instead of the raw
     * runtimeId field.
     */
    protected abstract String getRuntimeId();

    /**
     * Value reported under the "severity" label, chosen by the subclass instead of the raw
     * severity field.
     */
    protected abstract String getSeverity();
}
