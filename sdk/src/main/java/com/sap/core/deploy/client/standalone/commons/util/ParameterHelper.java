package com.sap.core.deploy.client.standalone.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits a command-line-like string into arguments, honouring single and double quotes.
 */
public class ParameterHelper {

    /**
     * Enum to validate if the quotes match.
     */
    private enum STATE {
        UNQUOTED, SINGLE_QUOTE, DOUBLE_QUOTE
    }

    /**
     * Extract the single parameters out of a string, delimited by a whitespace.
     * A sequence of characters, enclosed in quotes, counts as one parameter.
     * Every whitespace between a quoted pair counts as part of that String.
     * For example:
     * - Without quotes:
     * > param1 param2 param3
     * > result: [param1, param2, param3]
     * - Without quotes, multiple whitespaces:
     * > param1     param2 param3
     * > result: [param1, param2, param3]
     * 
     * An empty quoted pair results in an empty parameter in that place.
     * If a quote is not closed, the exception is thrown:
     * > param1 'param2
     * > result: java.lang.IllegalArgumentException: Quotes do not match in string: param1 'param2
     * 
     * @param arguments
     *            parameter String.
     * @return the parameter list as a list.
     * @throws IllegalArgumentException
     *             if the quotes are mismatching.
     */
    public static List<String> extractArguments(String arguments) {
        List<String> parameterList = new ArrayList<String>();
        if (arguments == null || arguments.length() == 0) {
            return parameterList;
        }

        // State of the quotes
        STATE state = STATE.UNQUOTED;

        // Tokenizer for the parameter String
        StringTokenizer tokenizer = new StringTokenizer(arguments, "\"' ", true);
        StringBuilder searchBuilder = new StringBuilder();
        String token;
        boolean isTokenQuoted = false;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            switch (state) {
                // Inside single quotes, double quotes and spaces are kept literally, e.g. 'a "b'
                // gives [a "b].
                case SINGLE_QUOTE:
                    if ("'".equals(token)) {
                        // Marks that a quoted section just closed, so that '' still produces an
                        // empty parameter at the next space or at the end.
                        isTokenQuoted = true;
                        state = STATE.UNQUOTED;
                    } else {
                        searchBuilder.append(token);
                    }
                    break;
                case DOUBLE_QUOTE:
                    if ("\"".equals(token)) {
                        isTokenQuoted = true;
                        state = STATE.UNQUOTED;
                    } else {
                        searchBuilder.append(token);
                    }
                    break;
                default:
                    if ("'".equals(token)) {
                        state = STATE.SINGLE_QUOTE;
                    } else if ("\"".equals(token)) {
                        state = STATE.DOUBLE_QUOTE;
                    } else if (" ".equals(token)) {
                        // Consecutive spaces produce no empty parameters unless a quoted section
                        // just closed.
                        if (isTokenQuoted || searchBuilder.length() != 0) {
                            parameterList.add(searchBuilder.toString());
                            searchBuilder = new StringBuilder();
                        }
                    } else {
                        searchBuilder.append(token);
                    }
                    // Any token in the unquoted state clears the flag, so a quoted part directly
                    // followed by text merges with it: 'a'b gives [ab].
                    isTokenQuoted = false;
                    break;
            }
        }

        if (isTokenQuoted || searchBuilder.length() != 0) {
            parameterList.add(searchBuilder.toString());
        }

        // An unclosed quote fails even though its partial text was already collected above.
        if (state != STATE.UNQUOTED) {
            throw new IllegalArgumentException("Quotes do not match in string: " + arguments);
        }

        return parameterList;
    }
}
