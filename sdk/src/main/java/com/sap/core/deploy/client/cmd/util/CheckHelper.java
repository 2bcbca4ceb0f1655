package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.Result;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CheckHelper {

    /**
     * Matches only lowercase letters and digits. matches() is required to test the whole string.
     */
    public static final Pattern ALPHANUMERIC = Pattern.compile("[a-z0-9]+");

    public static void validateSpaceAccountArguments(String space, String account) {
        // Values that are blank or only whitespace count as not given, so the exception is thrown
        // only when both values are non-blank.
        if (isValueSpecified(space) && isValueSpecified(account)) {
            throw new CommandException
                    ("Both --space and --account are specified. Use only --account", 129);
        }
    }

    public static void validateApplianceApplicationArguments(String appliance, String application) {
        if (isValueSpecified(appliance) && isValueSpecified(application)) {
            throw new CommandException
                    ("Both --appliance and --application are specified. Use only --application", 131);
        }
    }

    public static void validateApplicationArgument(String application) {
        SACValidator validator = new SACValidator();

        validator.validate("--application", application);
    }

    public static void validateApplicationAndComponentArguments(String application, String component) {
        SACValidator validator = new SACValidator();

        validator.validate("--application", application);
        validator.validate("--component", component);
    }

    /**
     * Checks: Account, Application, Host
     */
    public static boolean checkArgsListComponents(String account, String application, String host) {
        // The non-short-circuit & evaluates every check, so each missing argument gets its own
        // error message instead of only the first one.
        return checkArgSpecified("-a", "--account", account) &
                checkArgSpecified("-b", "--application", application) &
                checkArgSpecified("-h", "--host", host);
    }

    /**
     * Checks: Account, Host
     */
    public static boolean checkArgsListAppliances(String account, String host) {
        return checkArgSpecified("-a", "--account", account) &
                checkArgSpecified("-h", "--host", host);
    }

    /**
     * Checks: Account, Application, Component, Host, Short URL
     */
    public static boolean checkArgsSetUrl(String account, String application, String component, String host, String shortUrl) {
        // This uses & for the same reason: the four base checks and the URL prefix check all run
        // and report.
        return checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host) &
                checkArgSpecified("-x", "--url-prefix", shortUrl);
    }

    /**
     * Checks: Account, Application
     */
    public static boolean checkArgsSpecifiedAccountApplication(String account, String application) {
        return checkArgSpecified("-a", "--account", account) &
                checkArgSpecified("-b", "--application", application);
    }

    /**
     * Checks: Account, Application, Host
     */
    public static boolean checkArgsSpecifiedAccountApplicationHost(String account, String application, String host) {
        return checkArgSpecified("-a", "--account", account) &
                checkArgSpecified("-b", "--application", application) &
                checkArgSpecified("-h", "--host", host);
    }

    /**
     * Checks: Account, Application, Component, Host
     */
    public static boolean checkArgsSpecifiedAccountApplicationComponentHost(String account, String application, String component, String host) {
        return checkArgSpecified("-a", "--account", account) &
               checkArgSpecified("-b", "--application", application) &
               checkArgSpecified("-c", "--component", component) &
               checkArgSpecified("-h", "--host", host);
    }

    /**
     * Checks if argument is present and prints error message if not
     *
     * @param shortName - Short argument name (e.g. -a)
     * @param longName  - Long argument name (e.g.  --account)
     * @param value     - Argument value
     * @return True if value is present, False otherwise
     */
    public static boolean checkArgSpecified(String shortName, String longName, String value) {

        return checkArgSpecified(shortName, longName, value, false);
    }

    /**
     * Checks: Account, Application, Component, Host, maintenance-application
     */
    public static boolean checkArgsSpecifiedForAppMaintenance(String account, String application, String component, String host, String maintenanceApplication) {
        // There is no short option for this argument, so null makes the message name only the long
        // form.
        return checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host) &
               checkArgSpecified(null, "--maintenance-application", maintenanceApplication);
    }


    /**
     * Checks: Account, Application, Component, Host, downtime-application
     */
    public static boolean checkArgsSpecifiedForAppDowntime(String account, String application, String component, String host, String downtimeApplication) {
        return checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host) &
               checkArgSpecified(null, "--downtime-application", downtimeApplication);
    }

    /**
     * Checks if argument is present and prints error message if not. Accepts a fourth argument to disable
     * printing of error message. Allows short names to be missing.
     *
     * @param shortName - Short argument name (e.g. -a)
     * @param longName  - Long argument name (e.g.  --account)
     * @param value     - Argument value
     * @param mute      - True for disabling error output
     * @return True if value is present, False otherwise
     */
    public static boolean checkArgSpecified(String shortName, String longName, String value, boolean mute) {

        // A whitespace-only value counts as missing, the same as null or an empty string.
        if (value != null && !value.trim().isEmpty()) {

            return true;

        } else  {

            if (!mute) {
                // A null shortName is allowed and drops the "-x or" part of the message.
                if (shortName != null) {
                    DeployDumpHelper.dumpErrorMessage(shortName + " or " + longName + " not specified");
                } else {
                    DeployDumpHelper.dumpErrorMessage(longName + " not specified");
                }
            }

            return false;
        }
    }

    /**
     * Checks if argument is present.
     *
     * @param value Argument value
     * @return True if value is present, False otherwise
     */
    public static boolean isValueSpecified(String value) {

        return value != null && !value.trim().isEmpty();
    }

    /**
     * Checks configuration folder
     * Prints a warning and returns false if folder is not valid, true otherwise
     *
     * @param folderString - Folder with configuration files
     * @return True if folder is valid, False otherwise
     */
    public static boolean checkFolder(String folderString) {

        // Null or empty input returns false without any warning. Whitespace-only input still goes
        // on to the directory check.
        if (folderString == null || folderString.length() == 0) {
            return false;
        }

        File folder = new File(folderString);

        // A path that does not exist and a path that is a regular file both return false, each
        // with its own wording.
        if (!folder.isDirectory()) {
            DeployDumpHelper.dumpWarningMessage("Configuration path '" + folder.getAbsolutePath()
                    + "' " + (folder.exists() ? "is not a directory" : "does not exists"));
            return false;
        } else {
            // Even a valid folder produces a deprecation warning on every call.
            DeployDumpHelper.dumpWarningMessage("Configuration upload functionality is deprecated and will be removed in the next version");
            return true;
        }
    }

    /**
     * Returns true if Result is an OK
     */
    public static boolean isResultOK(Result result) {
        // This check accepts null and treats it as not OK.
        return result != null && result.getCode() == 0;
    }

    /**
     * Returns true if Result is forbidden exception
     */
    public static boolean isResultForbidden(Result result) {
        // Unlike isResultOK, this does not check for null, so result must not be null.
        return result.getCode() == 5;
    }

    public static void validateApplicationProcessId(String applicationProcessId) {
        ApplicationProcessId aProcId = new ApplicationProcessId(applicationProcessId);

        // Validity follows ApplicationProcessId.isValid: 2 to 40 hex characters after trimming,
        // case-insensitive.
        if (!aProcId.isValid()) {
            throw new CommandException
                    ("Invalid application process ID. The value must consist of any " +
                            "number of hexadecimal characters between 2 and 40", 50);
        }
    }

    /**
     * Checks if stack trace returned by the server is not empty, i.e. if there is something to print
     */
    public static boolean isStackTracePresent(String messages) {

        // The literal "[]" is handled the same way as null or empty, so nothing gets printed.
        return !(messages == null || messages.isEmpty() || messages.equals("[]"));
    }

    /**
     * Converts each --ev value "key=value" into a metadata entry; the value is what follows the
     * first '='. A value without '=' or with an empty key or a key containing spaces ends the
     * command with code 10.
     */
    public static Map<String, String> validateAndConvertEnvironmentVariablesToMetadataMap(Set<String> environmentVariables) {
        Map<String, String> metadata = new LinkedHashMap<String, String>();
        if (environmentVariables == null) {
            return metadata;
        }
        for (String environmentVariable : environmentVariables) {
            int separator = environmentVariable.indexOf('=');
            String key = separator > 0 ? environmentVariable.substring(0, separator) : "";
            if (key.isEmpty() || key.contains(" ")) {
                throw new CommandException("Invalid environment variable [" + environmentVariable
                        + "]. Use the form key=value; keys cannot contain spaces", 10);
            }
            metadata.put(key, environmentVariable.substring(separator + 1));
        }
        return metadata;
    }

    /**
     * Warns about the environment variables that are set to an empty value.
     */
    public static void dumpWarningMessageIfNeeded(Map<String, String> metadata) {
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            if (entry.getValue().isEmpty()) {
                DeployDumpHelper.dumpWarningMessage("Environment variable [" + entry.getKey() + "] is set to an empty value");
            }
        }
    }
}
