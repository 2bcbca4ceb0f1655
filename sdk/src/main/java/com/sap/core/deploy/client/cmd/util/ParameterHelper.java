package com.sap.core.deploy.client.cmd.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ParameterHelper {

	private enum STATE {
		UNQUOTED, SINGLE_QUOTE, DOUBLE_QUOTE
	};

	/**
	 * Extracts the arguments from a string. Support the following format: "arg arg1 'a b'
	 * --url=/a_b". Quoted arguments, equal sign, and arguments without quotes
	 * 
	 * @param arguments
	 *            string of arguments
	 * @return List<String> of arguments
	 */
	public static List<String> extractArguments(String arguments) {

		List<String> result = new ArrayList<String>();
		if (arguments == null || arguments.length() == 0) {
			return result;
		}
		// quoted or unquoted state
		STATE state = STATE.UNQUOTED;
		// the delimiters are returned as tokens too
		StringTokenizer token = new StringTokenizer(arguments, "\"' ", true);
		StringBuilder current = new StringBuilder();
		// flag to be set to true when a token has been quoted
		boolean quotedToken = false;

		while (token.hasMoreTokens()) {
			String nextToken = token.nextToken();
			switch (state) {
			case SINGLE_QUOTE:
				// another single quote closes the quoted part
				if ("'".equals(nextToken)) {
					// Marking the token as quoted keeps '' or "" as an empty argument instead of
					// dropping it.
					quotedToken = true;
					state = STATE.UNQUOTED;
				} else {
					// otherwise just append the token
					current.append(nextToken);
				}
				break;

			case DOUBLE_QUOTE:
				// another double quote closes the quoted part
				if ("\"".equals(nextToken)) {
					quotedToken = true;
					state = STATE.UNQUOTED;
				} else {
					// otherwise just append the token
					current.append(nextToken);
				}
				break;
				
			default:

				if ("'".equals(nextToken)) {
					state = STATE.SINGLE_QUOTE;
				} else if ("\"".equals(nextToken)) {
					state = STATE.DOUBLE_QUOTE;
				} else if (" ".equals(nextToken)) {

					// if current token was quoted or builder is not empty
					// add it to the args
					if (quotedToken || current.length() != 0) {
						result.add(current.toString());
						current = new StringBuilder();
					}
					// else ignore, not quoted and empty
					// all other cases append token to the buffer
				} else {
					current.append(nextToken);
				}
				// every token read in unquoted state resets the flag
				quotedToken = false;
				break;
			}
		}

		// if current token was quoted or builder is not empty
		// add it to the args
		if (quotedToken || current.length() != 0) {
			result.add(current.toString());
		}
		// if we return at a state other than UNQUOTED the quotes do not match
		if (state != STATE.UNQUOTED) {
			// An unclosed quote rejects the whole string, even though the partial result was built
			// above.
			throw new IllegalArgumentException("Quotes do not match " + arguments);
		}

		return result;
	}

}
