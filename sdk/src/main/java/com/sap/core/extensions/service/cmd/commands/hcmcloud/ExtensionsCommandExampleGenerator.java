/*
 * Builds the usage example for an extensions command. It starts with "neo" and the command name,
 * then adds long-name/value pairs for account, host and user, plus one for each parameter field
 * the extractor finds on the command. Values come from each field's @ExampleValue, or fall back to
 * an empty string.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.Parameter;
import com.sap.core.extensions.service.cmd.commands.ParameterUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ExtensionsCommandExampleGenerator {

    private static final String USER_EXAMPLE_VALUE = "s1234567";

    private static final String HOST_EXAMPLE_VALUE = "hana.ondemand.com";

    private static final String ACCOUNT_EXAMPLE_VALUE = "my_subaccount";

    private static final String NEO_COMMAND_USAGE_PATTERN = "neo %s%s";
    private static final String NEO_COMMAND_PARAMETERS_PATTERN = "%s %s";

    private static final String EMPTY_STRING = "";

    private final ExtensionsGroupCommand cmd;

    public ExtensionsCommandExampleGenerator(ExtensionsGroupCommand cmd) {
        this.cmd = cmd;
    }

    public String generateExample() {
        // Entries come from a HashMap, so the pairs in the example are not in declaration order,
        // and this code does not fix their order.
        Map<String, String> commandParameters = getCommandParameters();
        return String.format(NEO_COMMAND_USAGE_PATTERN, cmd.getName(), formatParams(commandParameters));
    }

    private String formatParams(Map<String, String> commandParameters) {
        StringBuilder parameterUsageBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : commandParameters.entrySet()) {
            if (null != entry.getValue()) {
                parameterUsageBuilder.append(" ");
                // Each pair becomes " --name value". With an empty value, the pair ends as "--name
                // " with a trailing space.
                parameterUsageBuilder.append(String.format(NEO_COMMAND_PARAMETERS_PATTERN, entry.getKey(),
                        entry.getValue()));
            }
        }
        return parameterUsageBuilder.toString();
    }

    private Map<String, String> getCommandParameters() {
        Map<String, String> commandParameters = new HashMap<String, String>();

        // The basic pairs go in first, so a command field whose long name is "--account", "--host"
        // or "--user" replaces that fixed example value.
        putBasicAccountParameters(commandParameters);
        ParameterFieldsExtractor paramFieldsExtractor = new ParameterFieldsExtractor();
        Field[] commandFields = paramFieldsExtractor.extract(cmd);
        for (Field field : commandFields) {
            Parameter parameter = field.getAnnotation(Parameter.class);
            String parameterLongName = ParameterUtils.getParameterLongName(parameter);
            String exampleValue = getExampleValue(field);
            commandParameters.put(parameterLongName, exampleValue);
        }

        return commandParameters;
    }

    private String getExampleValue(Field field) {
        ExampleValue exampleValue = field.getAnnotation(ExampleValue.class);
        // A blank annotation value such as "  " counts as missing and yields the empty string.
        if (exampleValue != null && !exampleValue.value().trim().isEmpty()) {
            return exampleValue.value();
        }

        return EMPTY_STRING;
    }

    private void putBasicAccountParameters(Map<String, String> commandParameters) {
        commandParameters.put("--account", ACCOUNT_EXAMPLE_VALUE);
        commandParameters.put("--host", HOST_EXAMPLE_VALUE);
        commandParameters.put("--user", USER_EXAMPLE_VALUE);
    }

}
