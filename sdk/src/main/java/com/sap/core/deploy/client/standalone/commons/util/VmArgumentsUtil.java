package com.sap.core.deploy.client.standalone.commons.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VmArgumentsUtil {

    /**
     * This maps each CLI prefix to its backend name. The backend names must stay unique, since
     * restoreOriginalVmArgKey maps them back. No prefix starts with another, so at most one prefix
     * matches any argument.
     */
    public static final Map<String, String> ACCEPTED_VM_ARGUMENTS = new HashMap<String, String>();
    public static final String SEPARATOR = ", ";
    public static final String ADDITIONAL = "additional=";
    
    static {
        ACCEPTED_VM_ARGUMENTS.put("-Xms", "Xms");
        ACCEPTED_VM_ARGUMENTS.put("-Xmx", "Xmx");
        ACCEPTED_VM_ARGUMENTS.put("-XX:PermSize=", "PermSize");
        ACCEPTED_VM_ARGUMENTS.put("-XX:MaxPermSize=", "MaxPermSize");
    }
    
    /**
     * Get a raw VM argument value on the basis of its key and value. Here 'raw' means that this method processes the
     * VmArgument value as it comes from the backend rather than as it appears in the CLI.
     */
    public String getVmArgRawValue(String key, String value) {
        // A null or empty value gives "". For a memory key the backend name is turned back into
        // the CLI prefix. For example, key "Xmx" with value "1g" gives "-Xmx1g". An unknown key
        // throws IllegalArgumentException.
        String result = "";
        if (value != null && value.length() > 0) {
            if (!"additional".equals(key)) {
                String restoredVmArgKey = restoreOriginalVmArgKey(key);
                result = restoredVmArgKey + value;
            } else {
                String[] vmArgs = getAdditionalVmArgumentRawValues(value);
                // Additional items are joined with single spaces. Items that contain spaces have
                // already been wrapped in single quotes.
                for (int index = 0; index < vmArgs.length - 1; index++) {
                    result = result + vmArgs[index] + " ";
                }
                result = result + vmArgs[vmArgs.length - 1];
            }
        }
        return result;
    }

    /**
     * Restore the original VM argument key (like "-Xmx1g"; the original VM argument key is followed by 1g) on the basis
     * of its value coming from the backend (like "Xmx").
     */
    private String restoreOriginalVmArgKey(String vmArgKeyFromBackend) {
        for (Map.Entry<String, String> entry : ACCEPTED_VM_ARGUMENTS.entrySet()) {
            if (entry.getValue().equals(vmArgKeyFromBackend)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("Unknown VM argument key returned from backend: " + vmArgKeyFromBackend);
    }

    /**
     * This does the same split as the "additional" branch of getVmArgRawValue, but returns a list.
     * A null or empty value gives an empty list.
     */
    public List<String> getAdditionalVmArgValues(String value) {
        List<String> result = new ArrayList<String>();
        if (value != null && value.length() > 0) {
            String[] vmArgs = getAdditionalVmArgumentRawValues(value);
            for (String vmArg : vmArgs) {
                result.add(vmArg);
            }
        }
        return result;
    }

    /**
     * Get the "additional" VM arguments values.
     * 
     * @param additionalVmArgsFromBackend
     *            the value of the "additional" VM argument as coming from the backend. For example:
     *            "\"-Dexample\"" or "\"-Da\", \"-Db=2\"". Note that we expect ", " as separators between the items in
     *            the additional VM arguments. Also, each item is expected to be surrounded with quotes. If this is not
     *            the case with the value coming from the backend, it is a problem with the backend.
     * @return the array of "additional" VM argument values. So for example if additionalVmArgsFromBackend is "\"-Da\", \"-Db=2\""
     *         then the resulting array of values are with quotes removed and length 2: "-Da" and "-Db=2"
     */
    private String[] getAdditionalVmArgumentRawValues(String additionalVmArgsFromBackend) {
        // processing asumes the items are separated with ", " and are surrounded with quotes
        String[] vmArgs = additionalVmArgsFromBackend.split("\", \"");
        // Splitting on the quoted ", " leaves the opening quote on the first item and the closing
        // quote on the last. For example, "\"-Da\", \"-Db=2\"" splits into "\"-Da" and "-Db=2\"".
        // With a single item, both quotes sit on vmArgs[0], so both strips hit the same element.
        vmArgs[0] = StringUtils.removePrefix(vmArgs[0], "\"");
        final int lastIndex = vmArgs.length - 1;
        vmArgs[lastIndex] = StringUtils.removeSuffix(vmArgs[lastIndex], "\"");
        
        processVMArgsWithWhiteSpaces(vmArgs);
        
        return vmArgs;
    }
    
    /**
     * Modifies the elements of the input array that correspond to VM arguments containing white spaces 
     * so those values are enclosed within single quotes.
     *  
     * @param vmArgs array with VM arguments whose String values may be changed.
     */
    private void processVMArgsWithWhiteSpaces(String[] vmArgs) {
        for (int index = 0; index < vmArgs.length;index++) {
            // For example, -Dx=a b becomes '-Dx=a b', so it stays one token once the items are
            // joined with spaces.
            if (vmArgs[index].contains(" ")) {
                vmArgs[index] = "'" + vmArgs[index] + "'";
            }
        }
    }

    /**
     * Concatenates the input {@link List} of {@link String} containing VM arguments in a {@link String} separated by " "
     * 
     * @param vmArgsList list containing the VM arguments.
     * @return String containing the VM arguments separated by " ".
     */
    public String joinVmArguments(List<String> vmArgsList) {
        StringBuilder sb = new StringBuilder();
        if (vmArgsList != null) {
            String delimiter = "";
            for (String vmArg: vmArgsList) {
                // Null and empty entries are skipped without adding a delimiter, so no double
                // spaces appear.
                if (vmArg != null && !"".equals(vmArg)) {
                    sb.append(delimiter);
                    sb.append(vmArg);
                    delimiter = " ";
                }
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Parses and converts VM arguments contained in the input String to the format expected by the SAP Cloud Operations backend.
     * 
     * @param vmArguments String containing VM arguments separated by the UNIX/Linux or Windows common separators.
     * @return String containing VM arguments separated by ", " and formatted as expected by the backend.
     */
    public String convertRawVmArgumentsToFormatExpectedByBackend(String vmArguments) {
        // vmArguments must not be null, because the check dereferences it. Input that already
        // looks formatted is returned unchanged. Anything else is split by
        // ParameterHelper.extractArguments and converted.
        if(areProcessedVmArguments(vmArguments)) {
            return vmArguments;
        } else {
        return processVmArguments(ParameterHelper.extractArguments(vmArguments)); 
    }
    }
        
    /**
     * Receives a list of VM arguments and converts them to a string understandable by the operations backend, 
     * separating the arguments with ", " and removing the dashes from the known arguments like -Xmx, -Xms.
     * 
     * For example, an input of List containing {"-Xmx128m", "-XX:PermSize=64m"} gives an output of the kind: "Xmx=128m, PermSize=64m".
     */
    public String processVmArguments(List<String> vmArguments) {
        String argumentsString = "";
        StringBuilder arguments = new StringBuilder();
        if (vmArguments != null) {
            List<String> memory = new ArrayList<String>();
            List<String> additional = new ArrayList<String>();

            for (String argument : vmArguments) {
                boolean memoryArgumentFound = false;
                // A matching prefix is stripped, and the remainder becomes the value. For example,
                // "-Xmx128m" becomes "Xmx=128m".
                for (String acceptedArg : ACCEPTED_VM_ARGUMENTS.keySet()) {
                    if (argument.startsWith(acceptedArg)) {
                        memoryArgumentFound = true;
                        memory.add(ACCEPTED_VM_ARGUMENTS.get(acceptedArg) + "="
                                + argument.substring(acceptedArg.length()));
                        break;
                    }
                }

                if (!memoryArgumentFound) {
                    additional.add(argument);
                }
            }

            // Memory arguments always come before additional ones, whatever the input order.
            // "additional=" is written once, ahead of the first quoted item.
            for (String memoryArgument : memory) {
                arguments.append(memoryArgument);
                arguments.append(SEPARATOR);
            }

            if (!additional.isEmpty()) {
                arguments.append(ADDITIONAL);

                for (String additionalArgument : additional) {
                    // For example, the list ["-Xmx128m", "-Dfoo"] ends as Xmx=128m,
                    // additional="-Dfoo" once the trailing separator is trimmed.
                    arguments.append("\"");
                    arguments.append(additionalArgument);
                    arguments.append("\"");
                    arguments.append(SEPARATOR);
                }
            }
            
            argumentsString = arguments.toString();
            
            // This removes the separator left after the last item. An empty list yields "".
            if(argumentsString.endsWith(SEPARATOR)) {
                argumentsString = argumentsString.substring(0, argumentsString.length() - SEPARATOR.length());
            }
        }
        
        return argumentsString;
    }
    
    /**
     * Checks whether the VM arguments contained in the input String have been previously processed or not.
     * 
     * If you pass a String with such an array, it will be assumed that arguments are already processed, and will simply return the same String.
     * In other case, will be assumed that the input array is an array of raw VM arguments and that they should be processed and formatted as expected for the backend.
     */
    private boolean areProcessedVmArguments(String argument) {
        // The input counts as processed if it starts with "additional=", or if it holds a
        // backend-form memory name and no CLI-form prefix.
        return arePresentAlreadyProcessedAnyMemoryVmArguments(argument) || areThereOnlyProcessedAdditionalVmArguments(argument);
    }
    
    private boolean areThereOnlyProcessedAdditionalVmArguments(String argument) {
        return argument.startsWith(VmArgumentsUtil.ADDITIONAL);
    }
    
    private boolean arePresentAlreadyProcessedAnyMemoryVmArguments(String argument) {
        boolean rawVmArgumentExists = false;
        boolean processedVmArgumentExists = false;
        
        for (String rawVmArgPrefix: ACCEPTED_VM_ARGUMENTS.keySet()) {
            String processedVmArgPrefix = ACCEPTED_VM_ARGUMENTS.get(rawVmArgPrefix) + "=";
            
            if (argument.contains(rawVmArgPrefix)) {
                rawVmArgumentExists = true;
        }

            if (argument.contains(processedVmArgPrefix)) {
                processedVmArgumentExists = true;
            }
        }
        
        // A raw prefix anywhere wins over a processed one. "-XX:PermSize=64m" contains "PermSize="
        // but also "-XX:PermSize=", so it counts as raw. "Xmx=128m" contains only "Xmx=", so it
        // counts as processed.
        return !rawVmArgumentExists && processedVmArgumentExists;
    }
}
