/*
 * Base for check-type validators: it holds the landscape context and the raw parameter map, and
 * offers a format check that subclasses call for each parameter from validate(). A value is read
 * from the map by the parameter's key. Availability URI and URL values are first URL-decoded as
 * UTF-8 and stripped of '.' and '..' path elements. The result is then matched in full against the
 * parameter's pattern.
 */
package com.sap.core.monitoring.customchecks.types.validators;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractCheckTypeValidator implements CheckTypeValidator {

	protected LandscapeContext landscapeContext;
	protected Map<String, ?> parameters;
	
	public AbstractCheckTypeValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		this.landscapeContext = landscapeContext;
		this.parameters = parameters;
	}

	/**
	 * Throws IllegalArgumentException naming the key and the transformed value when the pattern
	 * does not match the whole value. A parameter with no pattern passes without a check.
	 */
	protected void validateParameterFormat(CheckParameter parameter) {
		String parameterValue = this.transformParameterValue(parameter);
		Pattern pattern = parameter.getPattern();
		if (pattern == null) {
			return;
		}
		Matcher matcher = pattern.matcher(parameterValue);
		if (!matcher.matches()) {
			throw new IllegalArgumentException(
					String.format("Parameter [%s] has invalid value [%s]", parameter.getKey(), parameterValue));
		}
	}

	private String transformParameterValue(CheckParameter parameter) {
        String parameterValue = (String) parameters.get(parameter.getKey());
        if (isAvailabilityParameter(parameter)) {
            String path = this.decode(parameterValue);
            return this.pathNormalize(path);
        } else {
            return parameterValue;
        }
    }
	
	private boolean isAvailabilityParameter(CheckParameter checkParameter) {
        return CheckParameter.AVAILABILITY_URI.equals(checkParameter)
                || CheckParameter.AVAILABILITY_URL.equals(checkParameter);
    }

    private String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Removes "." and ".." path elements, treating both '/' and '\' as separators.
     */
    private String pathNormalize(String path) {
        // The buffer is one char longer than the path and ends in a 0 sentinel that stops every
        // pass. Lookahead reads such as name[l + 2] stay in bounds because each non-zero char is
        // followed by another slot.
        char name[] = new char[path.length() + 1];
        path.getChars(0, path.length(), name, 0);
        name[path.length()] = 0;

        // Multiple passes are made over the name buffer

        // 1. All occurrences of "/." where "." is a complete path element
        // are removed.
        int l = 0, w = 0;

        // Compacts in place, with l reading and w writing, and skips each "./" or ".\" that starts
        // a path element, so "a/./b" becomes "a/b".
        while (name[l] != 0) {
            if ((name[l] == '.')
                    && ((name[l + 1] == '/') || (name[l + 1] == '\\'))
                    && (
                    (l == 0) || (name[l - 1] == '/') || (name[l - 1] == '\\'))) {
                l += 2;
                continue;
            }
            name[w++] = name[l++];
        }

        // A trailing lone "." element is dropped too: "." becomes empty and "a/." becomes "a/".
        if (w == 1 && name[0] == '.') {
            w--;
        } else if (w > 1 && name[w - 1] == '.'
                && ((name[w - 2] == '/') || (name[w - 2] == '\\'))) {
            w--;
        }
        name[w] = 0;

        // 2. All occurrences of "<path-element>/../" are removed where
        // .. is a complete path element.
        l = 0;
        while (name[l] != 0) {
            if ((name[l] == '.')
                    && (name[l + 1] == '.')
                    && ((name[l + 2] == '/') || (name[l + 2] == '\\'))
                    && (
                    (l == 0) || (name[l - 1] == '/') || (name[l - 1] == '\\'))) {
                // Backs up from the "../" to the start of the element before it, then copies the
                // rest of the buffer, sentinel included, over that element. For example,
                // "a/b/../c" at l=4 backs up to l=2 and leaves "a/c". Rescanning from the same l
                // also catches chained ".." elements.
                int m = l + 3;
                l = l - 2;
                if (l < 0) {
                    l = 0;
                } else {
                    while ((l >= 0) && (name[l] != '/') && (name[l] != '\\')) {
                        l--;
                    }
                    l++;
                }
                int n = l;
                while ((name[n] = name[m]) != 0) {
                    n++;
                    m++;
                }
                continue;
            }
            l++;
        }

        // After the loop, l is the length. A trailing ".." removes itself and the element before
        // it, so "a/b/.." becomes "a/", and a bare ".." becomes empty.
        if (l == 2 && name[0] == '.' && name[1] == '.') {
            name[0] = 0;
            l = 0;
        } else if (l > 2 && name[l - 1] == '.' && name[l - 2] == '.'
                && ((name[l - 3] == '/') || (name[l - 3] == '\\'))) {
            l = l - 4;
            if (l < 0) {
                l = 0;
            } else {
                while ((l >= 0) && (name[l] != '/') && (name[l] != '\\')) {
                    l--;
                }
                l++;
            }
            name[l] = 0;
        }

        return new String(name, 0, l);
    }


}
