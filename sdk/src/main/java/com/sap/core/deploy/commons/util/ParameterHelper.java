/*
 * Splits a command-line style string into arguments at spaces. Text between matching single or
 * double quotes is kept literally, including spaces and the other kind of quote.
 */
package com.sap.core.deploy.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ParameterHelper {
	private static enum STATE {
		UNQUOTED, SINGLE_QUOTE, DOUBLE_QUOTE
	}
	
	public static List<String> extractArguments(String arguments) {
		List<String> result = new ArrayList<>();
		
		if (arguments == null || arguments.length() == 0) {
			return result;
		}
		
		STATE state = STATE.UNQUOTED;
		
		// Delimiters are returned as tokens, so each quote and each space arrives as its own token
		// and drives the state machine.
		StringTokenizer token = new StringTokenizer(arguments, "\"\' ", true);
		
		StringBuilder current = new StringBuilder();
		// This flag is set when a quote closes, so that an empty pair such as '' still produces an
		// empty argument. It is cleared by the next unquoted token. For example, a "b c"d gives
		// [a, b cd].
		boolean quotedToken = false;
		while (token.hasMoreTokens()) {
			String nextToken = token.nextToken();
			switch (state) {
			case SINGLE_QUOTE:
				if ("\'".equals(nextToken)) {
					quotedToken = true;
					state = STATE.UNQUOTED;
				} else {
					current.append(nextToken);
				}
				break;
			case DOUBLE_QUOTE:
				if ("\"".equals(nextToken)) {
					quotedToken = true;
					state = STATE.UNQUOTED;
				} else {
					current.append(nextToken);
				}
				break;
			default:
				if ("\'".equals(nextToken)) {
					state = STATE.SINGLE_QUOTE;
				} else if ("\"".equals(nextToken)) {
					state = STATE.DOUBLE_QUOTE;
				} else if (" ".equals(nextToken)) {
					if (quotedToken || current.length() != 0) {
						result.add(current.toString());
						current = new StringBuilder();
					}					
				} else {
					current.append(nextToken);
				}
				quotedToken = false;
				break;
			}
		}
		
		if (quotedToken || current.length() != 0) {
			result.add(current.toString());
		}
		
		// An unclosed quote throws here even though the partial argument was already added, so
		// nothing is returned.
		if (state != STATE.UNQUOTED) {
			throw new IllegalArgumentException("Quotes do not match in string: " + arguments);
		}
		
		return result;		
	}
}
