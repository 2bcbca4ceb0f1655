/*
 * Creates or overwrites a JMX check that reads one MBean attribute and compares it with optional
 * warning and critical thresholds. initWithNoPasswordCheck enforces the required name, object name
 * and attribute. executeCommand then builds a CustomChecksInfo whose definition map holds each
 * non-empty option as a custom variable, plus a quoted _JMXARGUMENTS command-line string assembled
 * from the same fields. The hidden volatile flag adds four extra variables. Without overwrite the
 * check is added, and a 201 means success; with overwrite it is updated, and a 404 from the update
 * falls back to adding it.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.cmd.validator.MetricNameValidator;
import com.sap.core.monitoring.cmd.validator.ObjectNameValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Command to create jmx check on app or component
 */
@Parameters(commandDescription = "Creates a JMX check and assigns it to a subaccount or application")
public class CreateJMXCheckCommand extends AbstractMonitoringCommand {
    private static final String COMMAND_NAME = "create-jmx-check";

    private static final String PARAM_NAME = "-n";
    private static final String PARAM_NAME_LONG = "--name";
    private static final String PARAM_NAME_DESCRIPTION = "Name of the JMX check";

    private static final String PARAM_OBJECT_NAME = "-O";
    private static final String PARAM_OBJECT_NAME_LONG = "--object-name";
    private static final String PARAM_OBJECT_NAME_DESCRIPTION = "Object name of the MBean that you want to call";

    private static final String PARAM_ATTRIBUTE = "-A";
    private static final String PARAM_ATTRIBUTE_LONG = "--attribute";
    private static final String PARAM_ATTRIBUTE_DESCRIPTION = "The name of the attribute";

    private static final String PARAM_ATTRIBUTE_KEY = "-K";
    private static final String PARAM_ATTRIBUTE_KEY_LONG = "--key";
    private static final String PARAM_ATTRIBUTE_KEY_DESCRIPTION = "Attribute key, only needed if attribute is a composite data structure (optional)";

    private static final String PARAM_OPERATION = "-o";
    private static final String PARAM_OPERATION_LONG = "--operation";
    private static final String PARAM_OPERATION_DESCRIPTION = "Operation that has to be called on the MBean after checking the attribute value (optional)";

    private static final String PARAM_UNIT = "-U";
    private static final String PARAM_UNIT_LONG = "--unit";
    private static final String PARAM_UNIT_DESCRIPTION = "Unit of measurement (optional)";

    private static final String PARAM_OVERWRITE = "-w";
    private static final String PARAM_OVERWRITE_LONG = "--overwrite";
    private static final String PARAM_OVERWRITE_DESCRIPTION = "Overwrites existing check (optional)";

    private static final String PARAM_WARNING = "-W";
    private static final String PARAM_WARNING_LONG = "--warning";
    private static final String PARAM_WARNING_DESCRIPTION = "Warning threshold (optional) - threshold can be also regular expression/range";

    private static final String PARAM_CRITICAL = "-C";
    private static final String PARAM_CRITICAL_LONG = "--critical";
    private static final String PARAM_CRITICAL_DESCRIPTION = "Critical threshold (optional) - threshold can be also regular expression/range";

    private static final String PARAM_VOLATILE = "-v";
    private static final String PARAM_VOLATILE_LONG = "--volatile";
    private static final String PARAM_VOLATILE_DESCRIPTION = "Allows to specify whether the service is volatile or not";

    /**
     * Validated by SACValidator and copied straight into the appliance of the check, without the
     * HANA XS handling the availability commands apply.
     */
    @Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = SACValidator.class)
    protected String application;

    @Override
    public String getApplication() {
        return application;
    }

    /**
     * Becomes both the service name of the check and the _METRIC_NAME variable.
     */
    @Parameter(names = { PARAM_NAME, PARAM_NAME_LONG }, description = PARAM_NAME_DESCRIPTION, validateWith = MetricNameValidator.class)
    private String name;

    @Parameter(names = { PARAM_OBJECT_NAME, PARAM_OBJECT_NAME_LONG }, description = PARAM_OBJECT_NAME_DESCRIPTION, validateWith = ObjectNameValidator.class)
    private String objectName;

    @Parameter(names = { PARAM_ATTRIBUTE, PARAM_ATTRIBUTE_LONG }, description = PARAM_ATTRIBUTE_DESCRIPTION, validateWith = NoValidator.class)
    private String attribute;

    @Parameter(names = { PARAM_ATTRIBUTE_KEY, PARAM_ATTRIBUTE_KEY_LONG }, description = PARAM_ATTRIBUTE_KEY_DESCRIPTION, validateWith = NoValidator.class)
    private String key;

    @Parameter(names = { PARAM_OPERATION, PARAM_OPERATION_LONG }, description = PARAM_OPERATION_DESCRIPTION, validateWith = NoValidator.class)
    private String operation;

    /**
     * Here -U means unit, whereas the availability command uses -U for the URL.
     */
    @Parameter(names = { PARAM_UNIT, PARAM_UNIT_LONG }, description = PARAM_UNIT_DESCRIPTION)
    private String unit;

    @Parameter(names = { PARAM_OVERWRITE, PARAM_OVERWRITE_LONG }, description = PARAM_OVERWRITE_DESCRIPTION, validateWith = NoValidator.class)
    private boolean overwrite;

    @Parameter(names = { PARAM_WARNING, PARAM_WARNING_LONG }, description = PARAM_WARNING_DESCRIPTION, validateWith = NoValidator.class, converter = EscapeAtConverter.class)
    private String warning;

    @Parameter(names = { PARAM_CRITICAL, PARAM_CRITICAL_LONG }, description = PARAM_CRITICAL_DESCRIPTION, validateWith = NoValidator.class, converter = EscapeAtConverter.class)
    private String critical;

    /**
     * Hidden from help output; when set, setVolatileVariables adds its extra entries to the
     * definition.
     */
    @Parameter(names = { PARAM_VOLATILE, PARAM_VOLATILE_LONG }, description = PARAM_VOLATILE_DESCRIPTION, validateWith = NoValidator.class, hidden = true)
    private boolean isVolatile;

    /**
     * Package-private accessors that return the thresholds after EscapeAtConverter has processed
     * them.
     */
    String getWarning() {
        return warning;
    }

    String getCritical() {
        return critical;
    }

    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public void initWithNoPasswordCheck() {
        super.initWithNoPasswordCheck();

        // Name, object name and attribute are mandatory; key, operation, unit and thresholds are
        // all optional.
        validateRequiredParameters(new String[][] {
                { name, PARAM_NAME, PARAM_NAME_LONG },
                { objectName, PARAM_OBJECT_NAME, PARAM_OBJECT_NAME_LONG },
                { attribute, PARAM_ATTRIBUTE, PARAM_ATTRIBUTE_LONG } });
    }

    @Override
    protected void executeCommand() throws CommandException {
        dumpOperation("Running create-jmx-check with the following parameters:",
                "name", name,
                "objectName", objectName,
                "attribute", attribute,
                "attributeKey", key,
                "operation", operation,
                "unit", unit,
                "overwrite", overwrite,
                "warning", warning,
                "critical", critical,
                "volatile", isVolatile);
        // Unlike the availability command, there is no validateArguments step, so application and
        // component are used as given.
        CustomChecksInfo cci = createCustomChecksInfo();

        // Only the overwrite flag decides between update and create.
        if (isUpdateOpeartion()) {
            updateJmxCheck(cci);
        } else {
            createJmxCheck(cci);
        }
    }

    CustomChecksInfo createCustomChecksInfo() {
        Map<String, String> customVariables = new HashMap<String, String>();

        // Standard variables go in first; the volatile ones use different keys, so neither call
        // replaces the other's entries.
        setCustomVariables(customVariables);

        // defines if should set special values to specify if
        // check is volatile or not
        setVolatileVariables(customVariables);

        CustomChecksInfo cci = new CustomChecksInfo();
        cci.setSpace(account);
        // Application and component are set directly on the object, never resolved through
        // getCustomChecksInfo.
        cci.setAppliance(application);
        cci.setComponent(component);
        cci.setServiceTemplate("check-jmx-service-generic-template");
        cci.setServiceName(name);
        cci.setType(calculateType());
        cci.setDefinition(customVariables);

        return cci;
    }

    private void setCustomVariables(Map<String, String> customVariables) {
        String jmxArguments = buildJmxArguments();
        // Each entry is skipped when its value is null or empty, so an omitted key or unit leaves
        // no _JMXCOMPOUNDKEY or _METRIC_UNIT entry, while _INHERITABLE is always present with 1.
        setCustomVariable(customVariables, "_JMXARGUMENTS", jmxArguments);
        setCustomVariable(customVariables, "_METRIC_NAME", name);
        setCustomVariable(customVariables, "_JMXOBJECTNAME", objectName);
        setCustomVariable(customVariables, "_JMXATTRIBUTENAME", attribute);
        setCustomVariable(customVariables, "_JMXCOMPOUNDKEY", key);
        setCustomVariable(customVariables, "_METRIC_UNIT", unit);
        setCustomVariable(customVariables, "_JMXOPERATION", operation);
        setCustomVariable(customVariables, "_JMXWARNING", warning);
        setCustomVariable(customVariables, "_JMXCRITICAL", critical);
        setCustomVariable(customVariables, "_INHERITABLE", "1");
    }

    private void setVolatileVariables(Map<String, String> customVariables) {
        // A non-volatile check adds nothing here.
        if (!isVolatile) {
            return;
        }

        // if check is marked as volatile it is checked only once
        setCustomVariable(customVariables, "max_check_attempts", "1");

        // do not watch for flapping for volatile checks
        setCustomVariable(customVariables, "flap_detection_enabled", "0");

        // send only notification about unknown, critical, warning state
        setCustomVariable(customVariables, "notification_options", "u,c,w");

        // Like the three settings above, this value is added only on the volatile path.
        setCustomVariable(customVariables, "is_volatile", "1");
    }

    /**
     * Builds special JMX arguments field based on provided arguments
     */
    private String buildJmxArguments() {
        // Fields are appended in a fixed order, each followed by a space; for example, objectName
        // java.lang:type=Memory, attribute HeapMemoryUsage and key used give -O
        // 'java.lang:type=Memory' -A 'HeapMemoryUsage' -K 'used', ending in a space.
        StringBuilder builder = new StringBuilder();
        setFormattedArg(builder, "-O", objectName); // --objectname <object_name>
        setFormattedArg(builder, "-A", attribute); // --atribute <attribute_name>
        setFormattedArg(builder, "-K", key); // --key <attribute_key>
        setFormattedArg(builder, "-o", operation); // --operation <attribute_operation>
        // The warning and critical flags are lower-cased, so -W and -C appear as -w and -c in the
        // argument string; Locale.ENGLISH keeps the result the same whatever the default locale.
        setFormattedArg(builder, PARAM_WARNING.toLowerCase(Locale.ENGLISH), warning); // -w
        setFormattedArg(builder, PARAM_CRITICAL.toLowerCase(Locale.ENGLISH), critical); // -c

        return builder.toString();
    }

    private String escape(String value) {
        // escape double quotes with a backslash and wrap the value in single quotes
        value = value.replaceAll("\"", "\\\\\"");

        return String.format("'%s'", value);
    }

    /**
     * Sets attribute name value pair into builder
     * 
     * @param commandLine
     * @param key
     * @param value
     */
    private void setFormattedArg(StringBuilder commandLine, String key, String value) {
        // Null or empty values are left out completely, flag included, so an optional field never
        // appears as a bare flag.
        if (nullOrEmpty(value)) {
            return;
        }

        value = escape(value);

        String formattedArg = String.format("%s %s ", key, value);
        commandLine.append(formattedArg);
    }

    private void setCustomVariable(Map<String, String> customVariables, String key, String value) {
        if (nullOrEmpty(value)) {
            return;
        }

        // put replaces any earlier entry under the same key.
        customVariables.put(key, value);
    }

    private void createJmxCheck(CustomChecksInfo cci) throws CommandException {
        MonitoringResponse<?> response = monitoringClient.addCustomServiceConfiguration(cci);

        int status = response.getStatus();
        // Only 201 counts as a created check; everything else is passed to handleErrorResponse.
        if (status == 201) {
            logInfo("create.success");
        } else {
            handleErrorResponse(response);
        }

        // Logged after either branch, with the status of this add request.
        traceDebug("Create jmx check operation finished with exit code: " + response.getStatus());
    }

    private void updateJmxCheck(CustomChecksInfo cci) throws CommandException {
        MonitoringResponse<?> response = monitoringClient.updateCustomServiceConfiguration(cci);

        if (response.getStatus() == 200) {
            logInfo("update.success");
        } else if (response.getStatus() == 404) {
            createJmxCheck(cci);
        } else {
            handleErrorResponse(response);
        }

        // When the fallback ran, this reports the update's 404 rather than the status of the add.
        traceDebug("Update jmx check operation finished with exit code: " + response.getStatus());
    }

    private boolean isUpdateOpeartion() {
        return overwrite;
    }

    @Override
    protected String getMessageGroup() {
        return "jmx";
    }

    @Override
    protected String getMessageSubGroup() {
        return "jmx.create";
    }

    public static class EscapeAtConverter implements IStringConverter<String> {

        @Override
        public String convert(String value) {
            if (value != null && value.startsWith("\\@")) {
                return value.substring(1);
            }

            return value;
        }

    }
}
