/*
 * Deploy command. JCommander fills the option fields, and run checks that a source was given,
 * resolves the deprecated appliance option into the application, and passes every option in one
 * call to a deploy helper bound to the account. Before any check, dumpParameters prints the
 * request as a list of labels and values, leaving out some values that are still at their
 * defaults. Fields without an explicit default stay null, or 0 and false for primitives, and are
 * passed on unchanged.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.converters.VmSizeParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.DeployHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.validators.CompressionTypeValidator;
import com.sap.core.deploy.client.cmd.validators.SecureStringForXMLParamValidator;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.jpaas.infrastructure.console.converter.URLParameterConverter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.Log4jLevelValidator;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Deploys WARs or installable units")
public class DeployCommand extends DeployRemoteCommand {

    /**
     * Hidden, deprecated alias for the application; when set, it replaces the application value in
     * run after the two have been checked together.
     */
    @Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", validateWith = SACValidator.class, hidden = true)
    String deprecated_appliance;

    @Parameter(names = { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
    String application;

    /**
     * Defaults to web; dumpParameters prints the component only when it differs from web, ignoring
     * case.
     */
    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component = "web";

    @Parameter(names = { "-s", "-source", "--source" }, description = "Source (WAR or URL to repository)", converter = URLParameterConverter.class)
    String source;

    @Parameter(names = { "-i", "-iu", "--installable-unit" }, description = "Installable unit", hidden = true)
    String installableUnits;

    /**
     * The default 0.0.0 is the value dumpParameters treats as not given, so it is then left out of
     * the printed list.
     */
    @Parameter(names = { "-v", "-iuVersion", "--installable-unit-version" }, description = "Installable unit version", hidden = true)
    String iuVersion = "0.0.0";

    /**
     * Minimum and maximum are not compared with each other here; both go to the helper unchanged.
     */
    @Parameter(names = { "-m", "-min", "--minimum-processes" }, description = "Minimum number of server processes")
    int min = 1;

    @Parameter(names = { "-M", "-max", "--maximum-processes" }, description = "Maximum number of server processes")
    int max = 1;

    @Parameter(names = { "-x", "-url", "--url-prefix" }, description = "URL prefix of the component", hidden = true)
    String shortUrl;

    @Parameter(names = { "-d", "--url-domains" }, description = "Domain names suffixes of an application URL", hidden = true)
    String appDomains;

    @Parameter(names = { "-e", "-services", "--services" }, description = "Comma separated list with services", hidden = true)
    String services;

    @Parameter(names = { "-r", "--mirror-repository" }, description = "Mirrors repository", hidden = true)
    boolean mirror;

    @Parameter(names = { "-l", "-severity", "--severity" }, description = "Severity of the server process root logger", validateWith = Log4jLevelValidator.class, hidden = true)
    String severity;

    @Parameter(names = { "-configuration_folder", "--configuration-folder" }, description = "Configuration folder to upload", hidden = true)
    String configFolder;

    @Parameter(names = { "-V", "--vm-arguments" }, description = "Java Virtual Machine arguments")
    String vmArguments;

    @Parameter(names = { "-j", "--java-version" }, description = "Java Virtual Machine major version number. Use either 6 or 7 (recommended)")
    String jvmVersion;

    @Parameter(names = { "-S", "--service-instances-configuration" }, description = "Configuration file, containing creation properties for service instances, consumed by the application", hidden = true)
    String serviceInstancesCfg;

    /**
     * The converter turns the text into a VmSize; when the option is not given it stays null and
     * the size is left out of the printed list.
     */
    @Parameter(names = { "-z", "--size" }, description = "Application runtime size: lite, pro, prem, prem-plus", converter = VmSizeParameterConverter.class)
    VmSize vmSize;

    @Parameter(names = "--runtime", description = "Name of SAP HANA Cloud Platform application runtime")
    String runtimeId;

    @Parameter(names = "--runtime-version", description = "Version of SAP HANA Cloud Platform application runtime")
    String runtimeVersion;

    @Parameter(names = "--connections", description = "Number of connections used to deploy the content: 1 to 6; default = 2")
    String uploadConnections;

    @Parameter(names = "--compression", description = "Enables or disables gzip response compression. Acceptable values: 'on', 'off', 'force' or an integer", validateWith = CompressionTypeValidator.class)
    String compression;

    @Parameter(names = "--compressible-mime-type", description = "Comma separated list of MIME types for which compression will be used."
            + "Default: 'text/html, text/xml, text/plain'", validateWith = CompressionTypeValidator.class)
    String compressibleMimeTypes;

    @Parameter(names = "--compression-min-size", description = "Responses bigger than this value get compressed and "
            + "ones smaller than the value are not compressed. Default: 2048 bytes", validateWith = CompressionTypeValidator.class)
    String compressionMinSize;

    @Parameter(names = "--uri-encoding", description = "Specifies the character encoding used to decode the URI bytes. "
            + "Default: ISO-8859-1. "
            + "Acceptable values: all encodings for JDK6 and JDK7", validateWith = SecureStringForXMLParamValidator.class)
    String uriEncoding;

    //the following section contains experimental options, hidden from the help output.
    @Parameter(names = "--file-storage-mode", description = "Experimental! File storage mode. Possible values: persistent, local", hidden = true)
    String permStorageMode = "none";

    /**
     * With the storage mode left at none, dumpParameters omits all three file storage values, but
     * run still passes them to the helper, including this default of 10.
     */
    @Parameter(names = "--file-storage-size", description = "Experimental! Size of the file storage in GiBs. Default value is 10 GiBs", hidden = true)
    int permStorageSize = 10;

    @Parameter(names = "--file-storage-local-path", description = "Experimental! The path where file storage will be mounted to, relative to runtime folder", hidden = true)
    String permStorageLocalPath = "permanent_storage";
    //end experimental options

    @Override
    public void run() throws CommandException {
        // The dump runs before any check, so it is printed even when the source is missing, and it
        // shows the -b application value rather than a deprecated appliance value applied below.
        dumpParameters();
        // A false result ends the command with a HelpException carrying code 130 before any helper
        // or HTTP work starts.
        if (!CheckHelper.checkArgSpecified("-s", "--source", source, true)) {
            throw new HelpException("Source not specified", 130);
        }

        // The pair is validated while both still hold the user's input; after the override below,
        // application no longer shows whether -b was given.
        CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
        if(deprecated_appliance != null) { // deprecated option overrides the application
        	application = deprecated_appliance;
        }
        // The helper gets this command together with the account, and every option is passed by
        // position, so the argument order here must match the helper's deploy parameter order.
        DeployHelper helper = new DeployHelper(account, this);
        helper.deploy(application, component, source, installableUnits, iuVersion,
                min, max, shortUrl, appDomains, services, mirror, severity, configFolder, vmArguments,
                jvmVersion, serviceInstancesCfg, vmSize, runtimeId, runtimeVersion, uploadConnections, compression, 
                compressibleMimeTypes, compressionMinSize, permStorageMode, permStorageSize, permStorageLocalPath, uriEncoding);
    }

    /**
     * Builds a flat list of alternating labels and values and hands it to DumpHelper with the
     * user; entries are always added in pairs so that each label comes directly before its value.
     */
    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();

        if (!component.equalsIgnoreCase("web")) { // by default we do not output the component == web
            Collections.addAll(argsList, "component", component);
        }
        // These four pairs are added even when their values are null.
        Collections.addAll(argsList, "application", application,
                "account", account,
                "source", source, "IU", installableUnits);

        if (!iuVersion.equals("0.0.0")) { // by default, we do not output the iu version == 0.0.0
            Collections.addAll(argsList, "IU version", iuVersion);
        }
        
        if(vmSize != null) { // VM size is optional anyway
        	Collections.addAll(argsList, "application size", vmSize.optionName());
        }
        
        // experimental options
        if(permStorageMode != null && !permStorageMode.equals("none")) {
			// The cast boxes the int size into an Integer so it is stored as one more element of
			// the Object list.
			Collections.addAll(argsList, "file storage mode", permStorageMode, 
					"file storage size (GB)", (Serializable) permStorageSize, 
					"file storage path", permStorageLocalPath);	        
        }

        // The remaining options are always listed, null or not; the elasticity value is built from
        // min and max, so min 1 and max 2 give the string [1 .. 2].
        Collections.addAll(argsList, "runtime version", runtimeVersion, "runtimeId", runtimeId, "component URL", shortUrl,
                "services", services, "domain suffixes", appDomains,
                "vm arguments", vmArguments, "JVM version", jvmVersion, "elasticity data", "[" + min
                		+ " .. " + max
                		+ "]", "severity", severity,
                "host", host, "configuration",
                configFolder, "connections", uploadConnections, "compression", compression,
                "compressible-mime-type", compressibleMimeTypes, "compression-min-size", compressionMinSize,
                "URI encoding", uriEncoding);

        DumpHelper.dumpOperationList(user, "Requesting deployment for:", argsList.toArray());
    }

    @Override
    public String getName() {
        return "deploy";
    }
}
